// Stand-in for the ShareSDK OnekeyShare share panel, which no registry serves: hands the title, text,
// links and the file or picture to the system's share sheet, whose apps take the place of the SDK's
// platforms. Sign-on, notification, platform and custom-entry settings have no meaning there.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;

public class OnekeyShare {
	private String title, titleUrl, text, url, imagePath, filePath;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setNeedPic(boolean needPic) {
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setContentExtra(String contentExtra) {
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
	}

	public void addHiddenPlatform(String platform) {
	}

	/** Opens the share sheet; a link not already in the text is added on a line of its own. */
	public void show(Context context) {
		StringBuilder body = new StringBuilder(text == null ? "" : text);
		for (String link : new String[] { titleUrl, url }) {
			if (link != null && body.indexOf(link) < 0) {
				body.append(body.length() > 0 ? "\n" : "").append(link);
			}
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		String attachment = filePath != null ? filePath : imagePath;
		if (attachment == null || attachment.length() == 0) {
			send.setType("text/plain");
		} else {
			send.setType(filePath != null ? "*/*" : "image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attachment)));
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
