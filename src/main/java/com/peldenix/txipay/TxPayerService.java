/*
 * Holds the static state of a payment client that a host activity drives in order. The constructor
 * records the activity, the result handler, the server mode and the screen metrics, and asks the
 * server for authorization when the host is the demo package. initService picks the payment path
 * and, for path 1, offers to install the separate payment app, either from the host's assets or by
 * download. gotoPay copies the order and txipay validates it, then either starts the payment app's
 * entry activity with a signed bundle or opens a web payment dialog. Nearly all fields are static,
 * so each new instance overwrites the previous instance's activity, handler and mode.
 */
package com.peldenix.txipay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TxPayerService {

	protected static final String error_tips = "错误提示：";
	public static final String net_tips = "连接服务器失败， 请检查网络";
	protected static final String loading_tips = "正在加载, 请稍候…";
	protected static final String apkSaveName = "txipay.apk";
	protected static final String demoApk	= "com.example.testsdk";
	protected static final String payApk	= "com.peldenix.txipay";
	protected static final int LOADING_FLAG	= -99;

	/**
	 * Index 0 or 1 is chosen by mode; wapUrl is built from the same two entries in the same order.
	 */
	protected static final String[] domain = new String[]{"http://test.pay-service.example", "http://www.pay-service.example"};
	protected static final String[] wapUrl = new String[]{domain[0]+"/mch/api/wap?action=pay", domain[1]+"/mch/api/wap?action=pay"};
	/**
	 * Built once when the class loads and ends with a slash, so apkPath plus a file name needs no
	 * separator.
	 */
	protected static final String apkPath = Environment.getExternalStorageDirectory()+"/txipay/apk/";

	public static int height = 0;
	public static int width = 0;
	/**
	 * Indexes domain and the key-base arrays in demo_authorization and txipay, so it must be 0 or
	 * 1 or those lookups throw.
	 */
	protected static int mode 		= 0;
	/**
	 * Passed to setRequestedOrientation; txipay rejects any value other than 0 or 1.
	 */
	protected static int scrType 	= 0;
	protected static String apkUrl	= "";
	/**
	 * Holds the host package name as a string, not an Android Context.
	 */
	protected static String context	= "";
	protected static String phoneSerial = "";
	protected static String tokenID = "";

	protected static Handler callback = null;
	protected static Activity mActivity = null;

	private static String mchID = "";
	private static String mchName = "";
	private static String subject = "";
	protected static String orderID = "";
	protected static String appID	= "";
	private static int  totalPayFee = 0;
	/**
	 * Unit price; payNum is the quantity, as the web path sends them as price and quantity.
	 */
	private static int  payPar = 0;
	private static int  payNum = 0;
	private static int  payType = 0;
	private static String remark = "";
	private static String notify = "";
	private static String sign	= "";

	static TxPayerLoading mProgress = null;
	/**
	 * Y or N flag sent with the order; reset to N by the constructor and switched to Y when the
	 * user keeps the installed old version.
	 */
	private static String oldVersion = "N";
	static boolean demoAuth = false;
	/**
	 * Copy of the merchant's order map plus the oldVersion entry; every value is cast to String
	 * when read.
	 */
	static LinkedHashMap orderInfo = null;
	/**
	 * Set when the user cancels the download dialog, so later download messages no longer touch
	 * the dialog or start the installer.
	 */
	protected static boolean dlStop = false;
	protected static boolean dlNew = false;
	/**
	 * When false, a finished download is not opened in the installer; download() clears it and the
	 * install button sets it again.
	 */
	static boolean autoInstall = true;
	protected static String tmp = "";
	/**
	 * Payment path chosen in initService: 1 uses the installed payment app, 2 a web dialog.
	 */
	protected static int wtype = 0;

	static TxPayerDialog wapDialog = null;

	// 服务初始化
	public TxPayerService(Activity activity, Handler myCallback, int nMode, boolean bDlNew) {
		// Each construction replaces the shared static state; for the demo package the
		// authorization request runs right here and its result gates txipay.
		mActivity = activity;
		callback = myCallback;
		context = mActivity.getPackageName();
		mode = nMode;
		oldVersion = "N";
		dlNew = bDlNew;
		phoneSerial = TxPayerCallback.getDeviceId(mActivity);
		if (context.equals(demoApk)) {
			demoAuth = demo_authorization();
		} else {
			demoAuth = true;
		}
		// Screen size is read once; density is stored in the field declared at the end of the
		// class.
		DisplayMetrics  dm = new DisplayMetrics(); 
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		width = dm.widthPixels; 
		height = dm.heightPixels;
		density  = dm.density;
	}

	/**
	 * Copies the APK bundled in the host's assets to external storage and opens the system
	 * installer on it. Any failure while copying, such as a missing asset or unwritable storage,
	 * falls back to downloading the APK with installOnline.
	 */
	protected static void Install(Context con) {
		Intent intent = new Intent();
		File sdcardTempFile = new File(apkPath+ apkSaveName);
		try {
			/* 判断apk是否存在，存在则先删除 */
			if (sdcardTempFile.exists()) {
				sdcardTempFile.delete();
			}

			AssetManager am = con.getAssets();
			InputStream is = am.open(apkSaveName);
			// Each read fills at most this many bytes; the loop below stops when read returns 0 or
			// -1.
			int length = 10240000; 
			sdcardTempFile.createNewFile();  
			FileOutputStream fos = new FileOutputStream(apkPath + apkSaveName); 
			byte[] buffer = new byte[length]; 
			int readLen = 0;//读取长度 
			while ((readLen = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readLen); 
			}//循环读取流，写到buffer字节数组里面 
			fos.close();  
			is.close();   

			try {
				String command = "chmod 666 " + apkPath + "/" + apkSaveName;
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);

				//安装apk 
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(sdcardTempFile), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				con.startActivity(intent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			installOnline();
			Toast.makeText(mActivity, "双击返回键可退出加载!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * code becomes Message.what and the object is a map of orderNo, the current orderID, and the
	 * result text; for example, leaving the payment sends 0 with the abandon message.
	 */
	public static void NotifyMch(Context con, int code, String result) {
		LinkedHashMap mchResult = new LinkedHashMap();
		mchResult.put("orderNo", orderID);
		mchResult.put("result", result);
		Message msg = callback.obtainMessage(code, mchResult);
		callback.sendMessage(msg);
	}

	/**
	 * api接口POST调用方法
	 * @param act:接口action
	 * @param par 待POST的数据
	 * @return 接口返回的内容
	 */
	protected static String apiCall(String act, LinkedHashMap par) {
		// buildQuery returns pairs each starting with &, so the action goes in the URL while the
		// body is, for example, &serial=...&sign=...; an empty string returned here means the
		// request failed.
		String result;
		String args = buildQuery(par);
		String apiPath = domain[mode]+"/mch/api/index";

		tmp = apiPath + "?action=" + act + args;
		result = httpRequest(apiPath + "?action=" + act, "POST", args);
		return result;
	}
	
	/**
	 * 构建api接口请求参数
	 * @param params 参数
	 * @return 以&开头拼接的请求参数串
	 */
	protected static String buildQuery(LinkedHashMap params) {
		// Values are cast to String, so a non-String value throws ClassCastException, which is not
		// caught here. For example, a key a with value x y gives &a=x+y; a null map gives an empty
		// string.
		String result = "";
		String encoded;
		try {
			if (params != null) {
				Set<?> keys = params.keySet();
				for (Iterator objItr = keys.iterator(); objItr.hasNext();) {
					Object key = objItr.next();
					encoded = URLEncoder.encode((String)params.get(key), "utf-8");
					result += "&" + key  + "=" + encoded;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is not installed, which
	 * maps to false.
	 */
	private boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Signs serial=<serial>||tx_key=<key> with MD5, the key being derived by getKey from the base
	 * picked by mode, and posts it. Only a JSON reply whose code field is 1 authorizes. An empty
	 * reply shows a connection failure, and a reply that is not JSON or lacks code shows the
	 * failure with the raw text.
	 */
	private boolean demo_authorization() {
		boolean ret = false;

		String result;
		String keyStr	= "";
		String signKey	= "";
		LinkedHashMap regInfo = new LinkedHashMap();
		String[] txKey  = new String[]{"DEMO_KEY_PLACEHOLDER_0", "DEMO_KEY_PLACEHOLDER_1"};
		keyStr = getKey(txKey[mode]);
		signKey  = "serial="+phoneSerial+"||tx_key="+keyStr;

		regInfo.put("serial", phoneSerial);
		regInfo.put("sign", sign(signKey));
		result = apiCall("demo_authorization", regInfo);

		if (result.length() == 0 || result.equals("非法用户")) {
			showAlertDialog("fail", "连接天下支付服务失败");
		} else {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.get("code").toString().equals("1")) {
					ret = true;
				} else {
					showAlertDialog("noAuth", "非法调用，授权码：" + phoneSerial);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showAlertDialog("fail", "连接天下支付服务失败，原因：" + result);
			}
		}
		return ret;
	}

	// 取签名的第8到24位并反转，作为密钥
	protected static String getKey(String baseKey) {
		// sign returns 32 hex characters; characters 8 to 23 are kept and reversed, so a digest
		// 0123456789abcdef0123456789abcdef gives 76543210fedcba98.
		String signStr = sign(baseKey).substring(8, 24);
		String keyStr = new StringBuilder( signStr ).reverse().toString();
		return keyStr;
	}

	/**
	 * Every exception is caught and printed, so the caller gets whatever was read before the
	 * failure, usually an empty string.
	 */
	protected static String httpRequest(String requestUrl, String method,  String outputStr) {  
		StringBuffer buffer = new StringBuffer();  
		HttpURLConnection httpUrlConn = null;  
		try {
			URL url = new URL(requestUrl);  
			httpUrlConn = ( HttpURLConnection )url.openConnection();  
			httpUrlConn.setRequestMethod(method.toUpperCase());  
			// Only connecting is limited to 5 seconds; no read timeout is set.
			httpUrlConn.setConnectTimeout(5000);  
			httpUrlConn.setUseCaches( false );  
			httpUrlConn.setDoInput( true );  
			httpUrlConn.setDoOutput( true );  
			httpUrlConn.connect();  
			// An empty body is not written at all.
			if( !outputStr.equals( "" ) ) {  
				DataOutputStream dos = new DataOutputStream( httpUrlConn.getOutputStream() );  
				// writeBytes keeps only the low byte of each char, which suits the URL-encoded
				// ASCII body built by buildQuery.
				dos.writeBytes( outputStr );  
				dos.flush();  
				dos.close();  
			}  

			// 将返回的输入流转换成字符串  
			DataInputStream dis = new DataInputStream( httpUrlConn.getInputStream() );  
			BufferedReader br = new BufferedReader(new InputStreamReader( dis ));  
			String str = null ;  
			// readLine drops line breaks, so a multi-line reply is joined into one string.
			while((str = br.readLine()) != null ) {  
				buffer.append(str);  
			}  
		} catch (Exception e) {  
			e.printStackTrace();  
		}finally{  
			if(httpUrlConn!=null){  
				httpUrlConn.disconnect();  
			}  
		}  
		return buffer.toString();  
	}

	/**
	 * Shows a progress dialog and downloads the APK on a background thread, reporting to
	 * downloadHandler: LOADING_FLAG with a percentage, 1 when finished, and -1 or -2 with an error
	 * text. Any exception while setting this up is silently ignored.
	 */
	protected static void installOnline() {
		try {
			dlStop = false;
			mProgress = TxPayerLoading.createDialog(mActivity, "加载中…【0%】");
			mProgress.setCloseable(true);
			mProgress.show();
			apkUrl = domain[mode]+"/downloads/apk/" + apkSaveName;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
						if (conn == null){
							Message msg = new Message();
							msg.what = -2;
							msg.obj = "下载出现问题，请检查您的存储卡是否可用！";
							downloadHandler.sendMessage(msg);
						} else {
							conn.setRequestMethod("GET");
							conn.setDoInput(true);
							conn.connect();
							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								// Returns -1 when the server sends no length, for example with
								// chunked transfer.
								int length = conn.getContentLength(); 
								InputStream is = conn.getInputStream(); // 获取来自服务器的输入流
								File file = new File(apkPath, apkSaveName);
								FileOutputStream fos = new FileOutputStream(file); // 建立一个本地文件输出流
								byte[] buffer = new byte[1024];  
								int count= 0;
								int len;
								Message msg;
								while(true) { 
									len = is.read(buffer); 
									if(len==-1){ 
										break; 
									} 
									
									count+=len;
									
									// For example, 3072 bytes read of 10240 gives 30, which is a
									// multiple of 3, so 30 is reported.
									int progress= (int)(count * 100.0 / length);   
									
									// 仅在进度为3的倍数时通知界面，减少刷新次数；长度未知时不通知
									if(length>0 && progress%3==0){
										msg= new Message();
										msg.what=LOADING_FLAG;
										msg.obj= progress;
										downloadHandler.sendMessage(msg);
									}
									fos.write(buffer, 0, len);
									synchronized(this){
										// Completion is reported when the count reaches the
										// announced length; an unknown length is handled after the
										// loop.
										if(count==length){
											msg= new Message();  
											msg.what=1;  
											msg.obj="已下载完成";  
											downloadHandler.sendMessage(msg);  
										} 
									} 
								} 
								fos.flush();  
								fos.close();  
								is.close();  

								// 长度未知（分块传输）时，读完即下载完成
								if (length == -1) {
									downloadHandler.sendMessage(downloadHandler.obtainMessage(1, "已下载完成"));
								}
							} else {
								downloadHandler.sendMessage(downloadHandler.obtainMessage(-1, net_tips));
							}
						}
				        
				    } catch (Exception e) {
				    	e.printStackTrace();
				        Message msg = downloadHandler.obtainMessage(-1, e.getMessage());
						downloadHandler.sendMessage(msg);
				    }
				}
			});
			thread.start();
			// A cancel message with what 1 interrupts the thread and sets dlStop, so later
			// messages stop updating the dialog; during an update prompt the activity is also
			// finished.
			mProgress.setCancelHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						thread.interrupt();
						dlStop = true;
						mProgress.kill();
						if (TxPayerCallback.TMP_UPDATE_FLAG == TxPayerCallback.code) {
							mActivity.finish();
						}
					}
				}
			});
			mProgress.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Created when the class loads, so it runs on the looper of the thread that first loads the
	 * class. A finished download closes the dialog and, if autoInstall is set, opens the
	 * installer; the activity is finished when it belongs to the payment app itself or an update
	 * prompt was shown.
	 */
	static Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (! Thread.currentThread().isInterrupted()) {
				super.handleMessage(msg);
				if(msg.what == 1) {
					if(!dlStop) {
						// 取消下载对话框显示
						mProgress.dismiss();
						if (autoInstall) {
							Intent intent = new Intent(Intent.ACTION_VIEW); 
							intent.setDataAndType(Uri.fromFile(new File(apkPath, apkSaveName)), "application/vnd.android.package-archive"); 
							mActivity.startActivity(intent);
							if (mActivity.getPackageName().equals(payApk) || TxPayerCallback.TMP_UPDATE_FLAG == TxPayerCallback.code) {
								mActivity.finish();
							}
						}
					}
				} else if(msg.what == LOADING_FLAG) {
					if(!dlStop){
						// 更新进度 
						mProgress.setProgress("加载中…【"+msg.obj.toString()+"%"+"】");
						mProgress.show();
					}
				} else {  
					mProgress.dismiss();
					showAlertDialog(null, msg.obj.toString());  
				}
			}
		}
	};

	/**
	 * preg returns true on a bad format, so the first failing field makes the order invalid. When
	 * wtype is nonzero the map must hold exactly 13 entries: 12 supplied by the merchant plus
	 * oldVersion, which gotoPay adds.
	 */
	private static boolean isValid() {
		boolean ret = false;
		if (orderInfo.size() != 13 && wtype != 0) {
			showAlertDialog(null, "支付数据不完整" + orderInfo.size());
		} else if(
			preg(mchID, "[1-9]{1}[0-9]{7,8}") ||
			preg(mchName, "[\\w\\W]*") ||
			preg(appID, "[1-9]{1}[0-9]{4,10}") ||
			preg(orderID, "[a-zA-Z0-9_-]+") ||
			preg(subject, "[\\w\\W]*") ||
			preg(payNum+"", "[1-9]{1}[0-9]*") ||
			preg(payPar+"", "[1-9]{1}[0-9]*") ||
			preg(totalPayFee+"", "[1-9]{1}[0-9]*") ||
			preg(payType+"", "[0-9]{1,4}") ||
			preg(remark, "[\\w\\W]*") ||
			preg(sign, "[a-zA-Z0-9]{32}") ||
			preg(oldVersion, "[YN]{1}") ||
			preg(tokenID, "[a-zA-Z0-9]{32}")
		) {
			ret = false;
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Removes every match of reg and treats any leftover character as a format error. For example,
	 * 12345678x checked against the merchant ID pattern leaves x, length 1, so a toast shows the
	 * value and 1 and the method returns true.
	 */
	private static boolean preg(String data, String reg) {
		boolean ret = false;
		int len = data.replaceAll(reg, "").length(); 
		if (len != 0) {
			Toast.makeText(mActivity, data+"格式有误"+len, Toast.LENGTH_SHORT).show();
			ret = true;
		}
		return ret;
	}

	public static final CharSequence invalid_tips = "非法操作！";
	/**
	 * Shows a message with a single acknowledge button; only type noAuth adds a second button that
	 * shares the authorization serial through a chooser, and every other type behaves the same.
	 */
	protected static void showAlertDialog(String type, String message) {
		TxPayerAlert.Builder builder = new TxPayerAlert.Builder(mActivity);
		builder.setMessage(message).setPositiveButton("好的，我知道了", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if ("noAuth".equals(type)) {
			builder.setNegativeButton("请求授权", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// With an empty serial the request button does nothing.
					if (type.equals("noAuth") && !phoneSerial.equals("")) {
				        Intent intent=new Intent(android.content.Intent.ACTION_SEND); 

				        intent.setType("text/plain");   //发送文本
				        
						String[] tos = { "support@pay-service.example", "contact@pay-service.example" };    // 选择接收方式。多邮箱  
						intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos); 
				        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "天下支付DEMO请求授权"); 
				        intent.putExtra(android.content.Intent.EXTRA_TEXT, "天下支付DEMO请求授权"+"，授权码："+phoneSerial+"，联系人及联系方式：王先生(QQ:10001/电话：000-00000000/邮箱：contact@pay-service.example)，申请人的详细资料："+"（请在这里填写您的详情资料）"+"@王先生"); 
				        
				        mActivity.startActivity(Intent.createChooser(intent,"将授权码通过以下方式发送给我为您开放授权！请先选择发送方式！")); 
					}
				}
			});
		}
		Dialog alert = builder.create();
		builder.setCancelable(false);
		alert.show();
	}

	/**
	 * The positive button carries the cancel or keep-old label and the negative button the install
	 * label. The positive action branches on the shared TxPayerCallback.code for update prompts
	 * but on type for leaving a payment.
	 */
	protected static void showConfirmDialog(final int type) {
		String message = "";
		String negativeText = "确定安装";
		String positiveText = "取消返回";
		if (type == TxPayerCallback.TMP_INSTALL_NEW) {
			message	= "为保证您的交易安全，需要您安装天下微支付服务，才能进行付款。\n\n点击确定，立即安装！";
		} else if (type == TxPayerCallback.TMP_UPDATE_FLAG || type == TxPayerCallback.TMP_UPDATE_FORCE) {
			message	= "天下微支付组件升级了，为保证您的交易安全，需要您同步升级天下微支付服务，才能进行付款。\n\n点击确定，立即升级！";
			if (type == TxPayerCallback.TMP_UPDATE_FORCE) {
				negativeText = "确定安装";
				positiveText = "取消返回";
			} else if (type == TxPayerCallback.TMP_UPDATE_FLAG) {
				negativeText = "确定安装";
				positiveText = "使用旧版本";
			}
		} else if (type == TxPayerCallback.TMP_PAY_EXIT) {
			message	= "确定退出本次支付？";
			negativeText = "取消";
			positiveText = "确定";
		}
		TxPayerAlert.Builder builder = new TxPayerAlert.Builder(mActivity);
		builder.setMessage(message).setPositiveButton(positiveText, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Keeping the old version sets oldVersion to Y, retries the payment with the same
				// order and finishes the activity.
				if (TxPayerCallback.code == TxPayerCallback.TMP_UPDATE_FLAG) {
					orderInfo.remove("oldVersion");
					orderInfo.put("oldVersion", "Y");
					txipay();
					mActivity.finish();
				} else if(TxPayerCallback.code == TxPayerCallback.TMP_UPDATE_FORCE) {
					mActivity.finish();
				} else if(type == TxPayerCallback.TMP_PAY_EXIT) {
					// Leaving a payment reports code 0 to the merchant and closes the web dialog.
					NotifyMch(mActivity, 0, "用户放弃支付");
					wapDialog.dismiss();
				}
			}
		}).setNegativeButton(negativeText, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				autoInstall = true;
				makeApkDir();
				// Update prompts, or a host that asked for downloads, fetch the APK online;
				// otherwise the copy bundled in assets is installed.
				if (type != TxPayerCallback.TMP_PAY_EXIT) {
					if (type == TxPayerCallback.TMP_UPDATE_FLAG || type == TxPayerCallback.TMP_UPDATE_FORCE || dlNew) {
						installOnline();
					} else {
						Install(mActivity);
					}
				}
			}
		});

		Dialog alert = builder.create();
		builder.setCancelable(false);
		alert.show();
	}

	// apk保存目录，不存在则创建
	private static void makeApkDir() {
		// mkdir creates only the last directory level, so the parent is made first.
		File txDir = new File(Environment.getExternalStorageDirectory()+"/txipay/");
		if (!txDir.exists()) {
			txDir.mkdir();
		}
		File apkDir = new File(apkPath);
		if (!apkDir.exists()) {
			apkDir.mkdir();
		}
	}

	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform charset, always 32
	 * characters unless MD5 is unavailable, in which case it returns an empty string.
	 */
	protected static String sign(String base) {
		String signString = "";	
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(base.getBytes());
			int i;
			StringBuffer buf = new StringBuffer();
			byte[] digest = md5.digest();
			for (int offset = 0; offset < digest.length; offset++) {
				// Java bytes are signed, so -1 becomes 255 and prints as ff.
				i = digest[offset];
				if (i < 0)
					i += 256;
				// Values below 16 are padded, so 10 prints as 0a rather than a.
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			signString = buf.toString();
		} catch (NoSuchAlgorithmException e) {  
			e.printStackTrace();
		}
		return signString;
	}   

	// 待支付数据合法性验证，提交付款
	static void txipay() {
		// The orientation is applied before any check; when demoAuth is false nothing else happens
		// and no message is shown.
		mActivity.setRequestedOrientation(scrType);
		if (demoAuth) {
			if (scrType != 1 && scrType !=0) {
				showAlertDialog("screen", "屏幕不能为：" + scrType);
			} else {
				// A missing key leads to a NullPointerException in encode, and a non-numeric
				// amount leads to a NumberFormatException from parseInt; neither is caught here.
				// Text fields are URL-encoded with the platform default charset.
				mchID = (String) orderInfo.get("mchID");
				mchName = URLEncoder.encode((String) orderInfo.get("mchName"));
				appID = (String) orderInfo.get("appID");
				orderID = (String) orderInfo.get("orderID");
				subject = URLEncoder.encode((String) orderInfo.get("subject"));
				payNum = Integer.parseInt((String) orderInfo.get("payNum"));
				payPar = Integer.parseInt((String) orderInfo.get("payPar"));
				payType = Integer.parseInt((String) orderInfo.get("payType"));
				totalPayFee = Integer.parseInt((String) orderInfo.get("totalPayFee"));
				remark = URLEncoder.encode((String) orderInfo.get("remark"));
				notify = URLEncoder.encode((String) orderInfo.get("notify"));
				sign = (String) orderInfo.get("sign");
				oldVersion = (String) orderInfo.get("oldVersion");
				// The token is the MD5 of app_id=<appID>&order_id=<orderID>, so it changes with
				// either value.
				tokenID = sign("app_id="+appID+"&order_id="+orderID);
				
				if (isValid()) {
					if (wtype == 1) {
						String every_handle;
						String mchSign;
						String[] args = new String[]{"TxPayerService.class", "TxPayerCallback.class"};
						// The signed string is the merchant sign, then &token_id= and the token,
						// then || and a key derived by getKey from the string picked by mode; the
						// bundle sends the merchant sign as mchSign and this digest as sign.
						every_handle = sign + "&token_id="+tokenID + "||" + getKey(args[mode]);
						mchSign = sign(every_handle);

						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putInt("screen", scrType); 
						b.putString("mode", mode+"");
						b.putString("mchID", mchID);
						b.putString("mchName", mchName);
						b.putString("appID", appID);
						b.putString("orderID", orderID);
						b.putString("subject", subject);
						b.putString("payPar", payPar+"");
						b.putString("payNum", payNum+"");
						b.putString("payType", payType+"");
						b.putString("totalPayFee", totalPayFee+"");
						b.putString("remark", remark);
						b.putString("notify", notify);
						b.putString("mchSign", sign);
						b.putString("oldVersion", oldVersion);
						b.putString("mchContext", context);
						b.putString("tokenID", tokenID);
						b.putString("sign", mchSign);
						// Starts the payment app's entry activity explicitly; initService checks
						// that the app is installed for this path.
						intent.setComponent(new ComponentName("com.peldenix.txipay", "com.peldenix.txipay.TxEntrance"));
						intent.putExtras(b);
						mActivity.setRequestedOrientation(scrType);
						mActivity.startActivity(intent);
					} else if (wtype == 2) {
						mActivity.setRequestedOrientation(mActivity.getRequestedOrientation());
						LinkedHashMap payInfo = new LinkedHashMap();
						payInfo.put("context", context);
						payInfo.put("mode", mode+"");
						payInfo.put("mch_id", mchID);
						payInfo.put("app_id", appID);
						payInfo.put("order_id", orderID);
						// Text fields were URL-encoded above, so they are decoded back to the
						// merchant's original text for the web dialog.
						payInfo.put("subject", URLDecoder.decode(subject));
						payInfo.put("price", payPar+"");
						payInfo.put("quantity", payNum+"");
						payInfo.put("total_fee", totalPayFee+"");
						payInfo.put("pay_type", payType+"");
						payInfo.put("remark", URLDecoder.decode(remark));
						payInfo.put("notify_url", URLDecoder.decode(notify));
						payInfo.put("mch_sign", sign);
						payInfo.put("token_id", tokenID);
						payInfo.put("serial", phoneSerial);
						wapDialog = new TxPayerDialog(mActivity, payInfo);
						wapDialog.show();
					}
				}
			}
		}
	}

	/**
	 * Fetches the APK without opening the installer when it finishes.
	 */
	public void download() {
		autoInstall = false;
		makeApkDir();
		installOnline();
	}

	// 传入支付数据，提供屏幕方向
	public void gotoPay(LinkedHashMap pOrderInfo, int pScrType) {
		// Copying keeps later edits to the merchant's map out of this order; oldVersion comes from
		// the shared state, which is N after construction.
		orderInfo = new LinkedHashMap();
		orderInfo.putAll(pOrderInfo);
		orderInfo.put("oldVersion", oldVersion);
		scrType = pScrType;
		txipay();
	}

	/**
	 * Path 1 returns true only when authorized and the payment app is installed; when the app is
	 * missing, the install prompt is shown and false is returned. Any other path returns true
	 * without checking demoAuth, although txipay still requires it.
	 */
	public boolean initService(int pType) {
		boolean ret = false;
		wtype = pType;
		if (demoAuth && pType == 1) {
			if (!checkApkExist(mActivity, payApk)) {
				showConfirmDialog(TxPayerCallback.TMP_INSTALL_NEW);
			} else {
				ret = true;
			}
		} else if (pType != 1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Display density captured by the constructor from the same metrics as width and height.
	 */
	public static float density = 0;
}
