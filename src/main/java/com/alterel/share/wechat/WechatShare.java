/*
 * Shares text, a local image file or a web page link through the WeChat SDK to one of two scenes.
 * One lazily created instance registers the app with the SDK and keeps the api handle, which the
 * synchronized share methods use one at a time. Each share builds a SendMessageToWX.Req with a
 * timestamped transaction id and a scene from toWxScene, sends it, and on failure registers again
 * and retries once. Image and webpage shares first shrink a bitmap with compressBitmap until its
 * PNG thumbnail is at most 32 KB, and most of their failures show a toast and return false.
 */
package com.alterel.share.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alterel.lite_cn.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WechatShare {
	private static WechatShare instance;
	private Context context;
	private IWXAPI api;
	
	private WechatShare(Context context) {
		this.context = context;
		registerApp();
	}

	/**
	 * The first caller's context is kept for toasts and for the SDK. Contexts passed on later
	 * calls are ignored.
	 */
	public static WechatShare getInstance(Context context) {
		if (instance == null) {
			instance = new WechatShare(context);
		}
		return instance;
	}

	private void registerApp() {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	public boolean shareTextToSession(String text) {
		// The values 1 and 2 are the method's own scene codes. toWxScene sends 2 to the second
		// scene and every other value, 1 included, to the default one.
		return shareText(text, 1);
	}
	
	public boolean shareTextToTimeline(String text) {
		return shareText(text, 2);
	}
	
	public synchronized boolean shareText(String text, int scene) {
		boolean ret = false;
		// Null or empty text returns false without a toast, unlike the image and webpage failures.
		if (TextUtils.isEmpty(text)) {
			ret = false;
			Log.e("CMWX", "text is empty.");
		} else {
			WXTextObject textObject = new WXTextObject();
			textObject.text = text;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObject;
			msg.description = text;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransactionId("text");
			req.message = msg;
			req.scene = toWxScene(scene);
			ret = api.sendReq(req);
			// If the result is false, the app id is registered again as in registerApp and the
			// request is sent once more. The second result is final.
			if(!ret) {
				api.registerApp("YOUR_WECHAT_APP_ID");
				ret = api.sendReq(req);
			}
			if (ret) {
				Log.e("CMWX", "share text success.");
			} else {
				Log.e("CMWX", "share text failed.");
			}
		}
		return ret;
	}
	
	public boolean shareImageToSession(String imagePath) {
		return shareImage(imagePath, 1);
	}
	
	public boolean shareImageToTimeline(String imagePath) {
		return shareImage(imagePath, 2);
	}
	
	private void showShareFailedTip() {
		Toast.makeText(context, context.getString(R.string.share_image_to_wechat_failed_tips), Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null url or bitmap shows the failure toast and returns false. The bitmap is recycled once
	 * its thumbnail is made, so callers must not reuse it after this call.
	 */
	public synchronized boolean shareWebpage(String url, int shareScene, String title, String description, Bitmap bitmap) {
		boolean ret = false;
		if (TextUtils.isEmpty(url) || bitmap == null) {
			ret = false;
			showShareFailedTip();
			Log.e("CMWX", "image path is empty.");
		} else {
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpageObject;
			msg.title = title;
			msg.description = description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			try {
				if (bitmap == null) {
					ret = false;
					Log.e("CMWX", "bitmap create failed.");
					return ret;
				}
				// The scale step starts at 1 and grows by 1 on each pass. A larger step gives a
				// thumbnail with fewer pixels, in proportion to the step.
				float scalValue = 1; // wxapi bitmap scale step
				byte[] bytes = compressBitmap(bitmap, 1);
				if (bytes == null) {
					showShareFailedTip();
					ret = false;
					Log.e("CMWX", "bitmap compress failed.");
					return ret;
				}
				// The loop stops only when the PNG fits in 32768 bytes. For a square bitmap, step
				// 1 gives 87x87, step 2 gives 61x61 and step 3 gives 50x50.
				while (bytes.length > 32 * 1024) {
					scalValue += 1;
					bytes = compressBitmap(bitmap, scalValue);
					if (bytes == null) {
						showShareFailedTip();
						ret = false;
						Log.e("CMWX", "bitmap compress failed.");
						return ret;
					}
				}
				// The caller's bitmap is recycled only on this success path. The early returns
				// above leave it unrecycled.
				bitmap.recycle();
				msg.thumbData = bytes;
				req.transaction = buildTransactionId("webpage");
				req.message = msg;
				req.scene = toWxScene(shareScene);
			} catch (Exception e1) {
				e1.printStackTrace();
				showShareFailedTip();
				Log.e("CMWX", "share webpage exception:" + e1.getMessage());
				return ret;
			}
			ret = api.sendReq(req);
			if(!ret) {
				api.registerApp("YOUR_WECHAT_APP_ID");
				ret = api.sendReq(req);
			}
			if (ret) {
				Log.e("CMWX", "share image success.");
			} else {
				Log.e("CMWX", "share image failed.");
			}
		}
		return ret;
	}
	
	/**
	 * <dl>
	 * <dt>shareImage</dt>
	 * <dd>Description:分享图片到微信的会话或分享到朋友圈</dd>
	 * <dd>@param imagePath 图片路径</dd>
	 * <dd>@param shareScene 2 图片分享到朋友圈，其他 图片分享到会话</dd>
	 * </dl>
	 */
	public synchronized boolean shareImage(String imagePath, int shareScene) {
		boolean ret = false;
		if (TextUtils.isEmpty(imagePath)) {
			ret = false;
			showShareFailedTip();
			Log.e("CMWX", "image path is empty.");
		} else {
			// The full image is sent by its path. The bitmap, decoded at a reduced sample size, is
			// used only for the thumbnail.
			File imageFile = new File(imagePath);
			// A path that is missing, or that names a directory, shows the toast and returns
			// false.
			if (imageFile.exists() && imageFile.isFile()) {
				WXImageObject imageObject = new WXImageObject();
				imageObject.setImagePath(imagePath);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imageObject;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, opts);
					// The first decode reads only the size. For a 1080x1920 file, 1080/256 gives a
					// sample size of 4, so the thumbnail source decodes at 270x480. A file smaller
					// than 256 on either side keeps a sample size of 1.
					opts.inSampleSize = Math.max(1, Math.min(opts.outWidth, opts.outHeight) / 256);
					opts.inJustDecodeBounds = false;
					Bitmap bmp = BitmapFactory.decodeFile(imagePath, opts);
					// A file that cannot be decoded returns false here without a toast.
					if (bmp == null) {
						ret = false;
						Log.e("CMWX", "bitmap create failed.");
						return ret;
					}
					float scalValue = 1; // wxapi bitmap scale step
					byte[] bytes = compressBitmap(bmp, 1);
					if (bytes == null) {
						showShareFailedTip();
						ret = false;
						Log.e("CMWX", "bitmap compress failed.");
						return ret;
					}
					while (bytes.length > 32 * 1024) {
						scalValue += 1;
						// The smaller thumbnails are taken from the same sampled bitmap each time,
						// not from the previous thumbnail.
						bytes = compressBitmap(bmp, scalValue);
						if (bytes == null) {
							showShareFailedTip();
							ret = false;
							Log.e("CMWX", "bitmap compress failed.");
							return ret;
						}
					}
					bmp.recycle();
					msg.thumbData = bytes;
					req.transaction = buildTransactionId("img");
					req.message = msg;
					req.scene = toWxScene(shareScene);
				} catch (Exception e1) {
					e1.printStackTrace();
					showShareFailedTip();
					Log.e("CMWX", "share image exception:" + e1.getMessage());
					return ret;
				}
				ret = api.sendReq(req);
				if(!ret) {
					api.registerApp("YOUR_WECHAT_APP_ID");
					ret = api.sendReq(req);
				}
				if (ret) {
					Log.e("CMWX", "share image success.");
				} else {
					Log.e("CMWX", "share image failed.");
				}
			} else {
				ret = false;
				showShareFailedTip();
				Log.e("CMWX", "image not exist.");
			}
		}
		return ret;
	}

	private byte[] compressBitmap(Bitmap bmp, float scalValue) {
		// The target is width*height*4 = 30720/scalValue bytes, i.e. four bytes per pixel before
		// PNG compression. Height is solved from this target, and width follows from the aspect
		// ratio.
		float WECHAT_THUMB_MAX_SIZE = 30 * 1024;
		float scale = (float) bmp.getWidth() / bmp.getHeight(); // 宽/高 
		// 由缩略图大小的比例，算出新的图片宽高
		int size = (int) Math.sqrt(WECHAT_THUMB_MAX_SIZE / (4 * scalValue * scale));
		int width = (int) (size * scale);
		Bitmap created = Bitmap.createScaledBitmap(bmp, width, size, true);
		if (created == null) {
			return null;
		}
		// The scaled copy is recycled once encoded. The source bitmap is left for the caller to
		// free.
		return bitmapToBytes(created, true);
	}
	
	private String buildTransactionId(String type) {
		// Example: type img gives img followed by the current millisecond count. A null type gives
		// the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	private byte[] bitmapToBytes(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the byte size falls only as the pixel dimensions fall, which is why
		// compressBitmap shrinks the bitmap instead of lowering quality.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		if (recycle)
			bmp.recycle();
		byte[] data = bos.toByteArray();
		try {
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	private int toWxScene(int shareScene) {
	    int wxScene;
	    // Input 2, which the timeline helpers pass, maps to SDK scene 1. Every other input,
	    // including the 1 passed by the session helpers, maps to 0.
	    switch (shareScene) {
	    case 2:
	        // 分享到朋友圈
	        wxScene = 1;
	        break;
	    default:
	        // 分享到会话
	        wxScene = 0;
	        break;
	    }
	    return wxScene;
	}
}
