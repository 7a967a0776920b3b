package com.calrenor.wuling.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * One stored alarm. A customer reminder (AlarmUtils) has the customer's id, repeats on no day and
 * fires once at time, its full date and time in milliseconds; an alarm that repeats fires at
 * hour:minutes on the days of daysOfWeek.
 */
public final class Alarm implements Parcelable {

	public int id;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	public long time;
	public boolean vibrate;
	public String label;

	/**
	 * A new alarm is set to the current hour and minute, repeats on no day and vibrates.
	 */
	public Alarm() {
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minutes = c.get(Calendar.MINUTE);
		daysOfWeek = new DaysOfWeek(0);
		vibrate = true;
	}

	private Alarm(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		vibrate = p.readInt() == 1;
		label = p.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeInt(daysOfWeek.getCoded());
		p.writeLong(time);
		p.writeInt(vibrate ? 1 : 0);
		p.writeString(label);
	}

	public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
		@Override
		public Alarm createFromParcel(Parcel p) {
			return new Alarm(p);
		}

		@Override
		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	/**
	 * The days on which an alarm repeats: bit 0 is Monday and bit 6 Sunday, so 0 means once and -1
	 * every day.
	 */
	public static final class DaysOfWeek {
		private final int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isRepeatSet() {
			return (mDays & 0x7f) != 0;
		}

		/**
		 * Whether the alarm repeats on a day given as Calendar.DAY_OF_WEEK (Sunday is 1).
		 */
		public boolean isSet(int calendarDay) {
			return (mDays & (1 << ((calendarDay + 5) % 7))) != 0;
		}
	}
}
