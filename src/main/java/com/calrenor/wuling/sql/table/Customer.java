package com.calrenor.wuling.sql.table;

import com.calrenor.wuling.bean.CityAreaBean;
import com.calrenor.wuling.widget.slidelist.BaseSlideModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**客户信息*/
@DatabaseTable(tableName = "table_customer")
public class Customer extends BaseSlideModel {
    /**
     * Maps to the "c_id" column; this is not declared as an ORMLite id, so the table has no
     * primary key and rows with equal ids can coexist.
     */
    @DatabaseField(columnName = "c_id", dataType = DataType.STRING)
    public String id;
    @DatabaseField(columnName = "c_custName", dataType = DataType.STRING)
    public String custName;//完成全名
    @DatabaseField(columnName = "c_custPhone", dataType = DataType.STRING)
    public String custPhone;
    @DatabaseField(columnName = "c_gender", dataType = DataType.INTEGER)
    public int gender;//1女 0男
    @DatabaseField(columnName = "c_birthday", dataType = DataType.STRING)
    public String birthday;
    @DatabaseField(columnName = "c_remark", dataType = DataType.STRING)
    public String remark;

    @DatabaseField(columnName = "c_headImg", dataType = DataType.STRING)
    public String headImg;//头像
    
    @DatabaseField(columnName = "c_projectId", dataType = DataType.STRING)
    public String projectId;//正在跟进的项目id
    @DatabaseField(columnName = "c_projectName", dataType = DataType.STRING)
    public String projectName;//正在跟进的项目名称
    
    @DatabaseField(columnName = "c_addTime", dataType = DataType.STRING)
    public String addTime;
    @DatabaseField(columnName = "c_followTime", dataType = DataType.STRING)
    public String followTime;
    @DatabaseField(columnName = "c_remindType", dataType = DataType.INTEGER)
    public int remindType;//1 电话 2面谈
    /**
     * Stored as INTEGER even though the name reads like free text; MainActivity interprets the
     * same kind of value as 1 for a phone call and anything else for a meeting.
     */
    @DatabaseField(columnName = "c_remindRemark", dataType = DataType.INTEGER)
    public int remindRemark;
    @DatabaseField(columnName = "c_remindTime", dataType = DataType.STRING)
    public String remindTime;
    @DatabaseField(columnName = "c_liveAddress", dataType = DataType.STRING)
    public String liveAddress;
    @DatabaseField(columnName = "c_liveAddressPoint", dataType = DataType.STRING)
    public String liveAddressPoint;
    @DatabaseField(columnName = "c_liveAdd_longitude", dataType = DataType.STRING)
    public String liveAdd_longitude;
    @DatabaseField(columnName = "c_liveAdd_latitude", dataType = DataType.STRING)
    public String liveAdd_latitude;
    @DatabaseField(columnName = "c_workAddress", dataType = DataType.STRING)
    public String workAddress;
    /**
     * The column is named "c_workAddressPoInteger", unlike the field. Any query or migration must
     * use the column name exactly as written here.
     */
    @DatabaseField(columnName = "c_workAddressPoInteger", dataType = DataType.STRING)
    public String workAddressPoint;
    @DatabaseField(columnName = "c_workAdd_longitude", dataType = DataType.STRING)
    public String workAdd_longitude;
    @DatabaseField(columnName = "c_workAdd_latitude", dataType = DataType.STRING)
    public String workAdd_latitude;
    @DatabaseField(columnName = "c_status", dataType = DataType.INTEGER)
    public int status;//1：跟进中  2：无效客户 3：丢失客户
    @DatabaseField(columnName = "c_available", dataType = DataType.INTEGER)
    public int available;
    @DatabaseField(columnName = "c_intentionLevel", dataType = DataType.INTEGER)
    public int intentionLevel;//意向程度
    @DatabaseField(columnName = "c_intentionType", dataType = DataType.INTEGER)
    public int intentionType;//是否在其他品牌流失
    @DatabaseField(columnName = "c_livePeople", dataType = DataType.INTEGER)
    public int livePeople;//居住人员
    @DatabaseField(columnName = "c_motivation", dataType = DataType.INTEGER)
    public int motivation;//驱动因素
    @DatabaseField(columnName = "c_payType", dataType = DataType.INTEGER)
    public int payType;//支付能力
    @DatabaseField(columnName = "c_urgent", dataType = DataType.INTEGER)
    public int urgent;
    @DatabaseField(columnName = "c_buyArea", dataType = DataType.INTEGER)
    public int buyArea;//购买面积类型
    @DatabaseField(columnName = "c_buyBudget", dataType = DataType.INTEGER)
    public int buyBudget;//购买预算类型
    @DatabaseField(columnName = "c_buyCityId", dataType = DataType.INTEGER)
    public int buyCityId;//购买的城市Id
    @DatabaseField(columnName = "c_buyHouseType", dataType = DataType.INTEGER)
    public int buyHouseType;//购买户型
    @DatabaseField(columnName = "c_decision", dataType = DataType.INTEGER)
    public int decision;//购买决策
    @DatabaseField(columnName = "c_emphasis", dataType = DataType.STRING)
    public String emphasis;//关注点
    @DatabaseField(columnName = "c_custSource", dataType = DataType.INTEGER)
    public int custSource;//客户来源
    /**
     * Unlike most fields, this defaults to "" rather than null. An instance that was never filled
     * in therefore prints '' in toString and is written as an empty string.
     */
    @DatabaseField(columnName = "visitConfirmTime", dataType = DataType.STRING)
    public String visitConfirmTime="";//来访确认时间
    @DatabaseField(columnName = "firstConfirmTime", dataType = DataType.STRING)
    public String firstConfirmTime="";//首访确认时间
    @DatabaseField(columnName = "c_tenantName", dataType = DataType.STRING)
    public String tenantName="";//租用地产名称

    @DatabaseField(columnName = "callSupplier", dataType = DataType.INTEGER)
    public int callSupplier;
    @DatabaseField(columnName = "phone400", dataType = DataType.STRING)
    public String phone400 = "";
    
    //增加客户字段
    @DatabaseField(columnName = "grabStatus", dataType = DataType.INTEGER)
    public int grabStatus = 1;//公共池客户抢单状态 抢单中-1 抢单成功-2 抢单失败-3
    @DatabaseField(columnName = "nativePlace",dataType = DataType.STRING)
    public String nativePlace = "";//籍贯
    @DatabaseField(columnName = "education",dataType = DataType.STRING)
    public String education = "";//学历描述
    @DatabaseField(columnName = "residenceStatus",dataType = DataType.STRING)
    public String residenceStatus = "";//居住状况描述
    @DatabaseField(columnName = "industry", dataType = DataType.INTEGER)
    public int industry = 0;//所处行业
    @DatabaseField(columnName = "job", dataType = DataType.INTEGER)
    public int job = 0;//职务级别
    @DatabaseField(columnName = "vehicle", dataType = DataType.INTEGER)
    public int vehicle = 0;//有无车辆
    @DatabaseField(columnName = "familyStructure", dataType = DataType.INTEGER)
    public int familyStructure = 0;//家庭结构
    @DatabaseField(columnName = "familyIncome", dataType = DataType.INTEGER)
    public int familyIncome = 0;//家庭收入
    @DatabaseField(columnName = "cognitiveChannel", dataType = DataType.INTEGER)
    public int cognitiveChannel = 0;//楼盘认知渠道
    @DatabaseField(columnName = "purchaseArea", dataType = DataType.INTEGER)
    public int purchaseArea = 0;//购房面积
    @DatabaseField(columnName = "downPaymentScale", dataType = DataType.INTEGER)
    public int downPaymentScale = 0;//首付预算
    /**
     * Stored through DataType.BOOLEAN, so the column holds a boolean value rather than the 0/1
     * integer codes used by the neighbouring fields.
     */
    @DatabaseField(columnName = "downPaymentApply", dataType = DataType.BOOLEAN)
    public boolean downPaymentApply = false;//是否使用公积金
    @DatabaseField(columnName = "decoration", dataType = DataType.INTEGER)
    public int decoration = 0;//是否需要精装
    @DatabaseField(columnName = "purchaseBody", dataType = DataType.INTEGER)
    public int purchaseBody = 0;//购买主体
    @DatabaseField(columnName = "purchaseProperty", dataType = DataType.INTEGER)
    public int purchaseProperty = 0;//购房属性
    @DatabaseField(columnName = "pricePerUnit", dataType = DataType.INTEGER)
    public int pricePerUnit = 0;//可接受的单价
    @DatabaseField(columnName = "expectedTime", dataType = DataType.INTEGER)
    public int expectedTime = 0;//期望到访时间
    @DatabaseField(columnName = "sellRefuse", dataType = DataType.STRING)
    public String sellRefuse = "";//拒绝销售
    //不存数据库字段
    public boolean checked = false;
    public int todyTimeout;//0:不进行显示,1:高亮显示当前客户
    /**
     * Not persisted either, so a customer read back from the table always has this set to null
     * until code fills it in.
     */
    public List<CityAreaBean> cityList;//用于存放本地客户所在城市和意向城市
	@Override
	public String toString() {
		// Covers every field, including the three unpersisted ones. A field added to the class has
		// to be added here too, or it will not show up in logs.
		return "Customer{" +
				"id='" + id + '\'' +
				", custName='" + custName + '\'' +
				", custPhone='" + custPhone + '\'' +
				", gender=" + gender +
				", birthday='" + birthday + '\'' +
		        ", remark='" + remark + '\'' +
				", headImg='" + headImg + '\'' +
				", projectId='" + projectId + '\'' +
				", projectName='" + projectName + '\'' +
				", addTime='" + addTime + '\'' +
				", followTime='" + followTime + '\'' +
				", remindType=" + remindType +
				", remindRemark=" + remindRemark +
				", remindTime='" + remindTime + '\'' +
				", liveAddress='" + liveAddress + '\'' +
				", liveAddressPoint='" + liveAddressPoint + '\'' +
				", liveAdd_longitude='" + liveAdd_longitude + '\'' +
				", liveAdd_latitude='" + liveAdd_latitude + '\'' +
				", workAddress='" + workAddress + '\'' +
				", workAddressPoint='" + workAddressPoint + '\'' +
				", workAdd_longitude='" + workAdd_longitude + '\'' +
				", workAdd_latitude='" + workAdd_latitude + '\'' +
				", status=" + status +
				", available=" + available +
				", intentionLevel=" + intentionLevel +
				", intentionType=" + intentionType +
				", livePeople=" + livePeople +
				", motivation=" + motivation +
				", payType=" + payType +
				", urgent=" + urgent +
				", buyArea=" + buyArea +
				", buyBudget=" + buyBudget +
				", buyCityId=" + buyCityId +
				", buyHouseType=" + buyHouseType +
				", decision=" + decision +
				", emphasis=" + emphasis +
				", custSource=" + custSource +
				", visitConfirmTime='" + visitConfirmTime + '\'' +
				", firstConfirmTime='" + firstConfirmTime + '\'' +
				", tenantName='" + tenantName + '\'' +
				", callSupplier=" + callSupplier +
				", phone400='" + phone400 + '\'' +
				", grabStatus=" + grabStatus +
				", nativePlace='" + nativePlace + '\'' +
                ", education='" + education + '\'' +
                ", residenceStatus=" + residenceStatus +
                ", industry=" + industry +
                ", job=" + job +
                ", vehicle=" + vehicle +
                ", familyStructure=" + familyStructure +
                ", familyIncome=" + familyIncome +
                ", cognitiveChannel=" + cognitiveChannel +
                ", purchaseArea=" + purchaseArea +
                ", downPaymentScale=" + downPaymentScale +
                ", downPaymentApply=" + downPaymentApply +
                ", decoration=" + decoration +
                ", purchaseBody=" + purchaseBody +
                ", purchaseProperty=" + purchaseProperty +
                ", pricePerUnit=" + pricePerUnit +
                ", expectedTime=" + expectedTime +
                ", sellRefuse=" + sellRefuse +
				", checked=" + checked +
				", todyTimeout=" + todyTimeout +
				", cityList=" + cityList +
				'}';
	}
}
