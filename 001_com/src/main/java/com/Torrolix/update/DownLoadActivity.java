/*
 * Offers an update, downloads the APK into a fixed file in external storage on a background
 * thread, then hands it to the system installer, first uninstalling a companion service package if
 * one is present. onCreate reads an AppInfo from the "obj" extra and registers a connectivity
 * receiver that keeps net_id current. It then shows either the info dialog or, for a stored
 * finished download that Config.getUpdate rejects, the completion dialog. The download thread
 * reports through sendMsg to the main-thread handler, which moves the progress bar and swaps
 * dialogs. The downloading flag links the thread, handler, receiver and all cancel paths.
 */
package com.Torrolix.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.Torrolix.BesTV.data.MySharedPreferences;
import com.Torrolix.MultiScreen3.R;
import com.Torrolix.alertdialog.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DownLoadActivity extends Activity {
	/**
	 * Holds whichever dialog is currently up; each show method overwrites it, so closeDialog can
	 * only dismiss the latest one.
	 */
	private Dialog mDialog;
	/**
	 * mUpdateBar and mText are set only when showDownload inflates its layout, and the handler
	 * messages that touch them come only from the thread that method starts.
	 */
	private UpdateBar mUpdateBar;
	private TextView mText;
	private Thread mThread;
	/**
	 * Set by downFile and cleared by quit, cancel, the back key and the end of a download; while
	 * false the copy loop stops and sendMsg drops every message.
	 */
	private boolean downloading = false;
	/**
	 * Set just before the uninstall screen opens, so the removal listener installs only after this
	 * activity asked for an uninstall.
	 */
	private boolean uninstalled = false;
	private AppInfo mAppInfo;
	/**
	 * Starts as AppInfo's declared size and is replaced by the response Content-Length once
	 * headers arrive.
	 */
	private int fileSize;
	private int downLoadFileSize;
	private int net_id;// ID=0，WIFI；ID=1，移动网络；ID=2，无网络
	private int num;// 非WIFI下提示用户次数
	private String fileSizeStr = "";
	private ConnectivityManager manager;
	public static final int UPDATE_GET = 1;
	public static final int CLOSE_ALERTDIALOG = 0;
	public static final int LOGINING = 2;
	public static final int FAIL = 3;
	public static final int DOWNLOADING = 4;
	public static final int COMPLETE = 5;
	public boolean is_download;// 软件已经下载，设为true
	public boolean pause;
	/**
	 * Set by Download_complete and read later by the delayed install thread in
	 * apkUninstallListener.
	 */
	File downloadFile;
	private static final String TAG = DownLoadActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		net_id = 2;// 默认无网络
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		is_download = false;
		pause = false;
		num = 0;// 非WIFI下提示用户次数
		mAppInfo = (AppInfo) getIntent().getSerializableExtra("obj");
		downLoadFileSize = 0;
		if (mAppInfo == null) {
			Log.v(TAG, "mAppInfo == null");
		} else {
			if (mAppInfo.getFilesize() != null) {
				// The declared size must be a decimal integer string; anything else makes
				// Integer.valueOf throw inside onCreate.
				fileSize = Integer.valueOf(mAppInfo.getFilesize());
				fileSizeStr = getSizeStr(fileSize);
			}
		}
		File file = new File(Environment.getExternalStorageDirectory(),
				"MultiScreenV3.0.apk");
		// A leftover file counts only if preferences also mark the download finished, which
		// saveDate does. When Config.getUpdate then returns false, the stored file is offered for
		// install without downloading again.
		if (file.exists() && MySharedPreferences.GetIsDownload(this)) {
			boolean b = Config.getUpdate(this, MySharedPreferences.GetAppinfo(this),
					mAppInfo);
			if (!b) {
				showCompleteDialog();
			} else {
				Log.v(TAG, "showInfo()..");
				showInfo();
			}
		} else {
			Log.v(TAG, "showInfo()..");
			showInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause = false;
	}

	/**
	 * Runs a GET with a 20-second socket read timeout and streams the body into the fixed APK file
	 * in 1 KB chunks. It reports -1 on a non-200 status or a protocol error, CLOSE_ALERTDIALOG
	 * once the length is known, UPDATE_GET after each chunk and 2 at the end.
	 */
	void downFile(final String url) {
		// Must be true before the thread starts, because the copy loop and sendMsg both check it.
		downloading = true;
		mThread = new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = null;
					if (response.getStatusLine().getStatusCode() != 200) {
						sendMsg(-1);
					} else {
						entity = response.getEntity();
						long length = entity.getContentLength();
						// Content-Length is -1 when the server omits it, and that value then
						// becomes the bar's maximum and the total shown.
						fileSize = (int) length;// 下载的文件大小
						sendMsg(CLOSE_ALERTDIALOG);
						InputStream is = entity.getContent();
						FileOutputStream fileOutputStream = null;
						if (is != null) {
							File file = new File(Environment
									.getExternalStorageDirectory(),
									"MultiScreenV3.0.apk");
							fileOutputStream = new FileOutputStream(file);

							byte[] buf = new byte[1024];
							downLoadFileSize = 0;
							// Ends at end of stream, when a cancel clears downloading, or when the
							// receiver sets net_id to 2. A cut-short loop still reaches message 2:
							// sendMsg drops it if downloading was cleared, and the handler ignores
							// it while net_id is 2.
							while (downloading && net_id != 2) {
								int numread = is.read(buf);
								if (numread == -1) {
									break;
								}
								fileOutputStream.write(buf, 0, numread);
								downLoadFileSize += numread;
								sendMsg(UPDATE_GET);
							}
							Log.v(TAG, "downloading = " + downloading);
						}
						fileOutputStream.flush();
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						is_download = true;
						sendMsg(2);
						// Cleared only after message 2 is sent, since sendMsg would drop it
						// otherwise.
						downloading = false;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMsg(-1);
				} catch (IOException e) {
					e.printStackTrace();
					if (net_id != 2) {// without a network its own dialog shows
						sendMsg(-1);
					}
				}
			}
		};
		mThread.start();
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy()");
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private void quit() {
		downloading = false;
		finish();
	}

	private void ThreadStop() {
		if (mThread != null) {
			mThread.stop();
		}
	}

	/**
	 * Gating on downloading keeps a cancelled or quitting activity from getting further progress
	 * or dialog changes.
	 */
	private void sendMsg(int flag) {
		if (downloading) {
			Message msg = new Message();
			msg.what = flag;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and dialogs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UPDATE_GET:
					// Example: 512000 of 2097152 bytes shows "500/2", because getSizeStr adds no
					// unit above 1023 bytes.
					mUpdateBar.setProgress(downLoadFileSize);
					mText.setText(getSizeStr(downLoadFileSize) + "/"
							+ fileSizeStr);

					break;
				// Saves the finished state and switches dialogs only while a network is still
				// reported.
				case 2:// 下载完毕
					// 打开提示更新对话框
					if (net_id != 2) {
						is_download = true;
						saveDate();
						closeDialog();
						showCompleteDialog();
					}
					break;
				case -1:
					closeDialog();
					showFail();
					break;
				// Sent before the first chunk, and messages are handled in order, so the maximum
				// is set before any progress value.
				case CLOSE_ALERTDIALOG:
					mUpdateBar.setMax(fileSize);
					fileSizeStr = getSizeStr(fileSize);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * isInstall returning false means a matching service package is installed. In that case the
	 * code listens for package removal, marks uninstalled and opens the system uninstall screen,
	 * and installation continues from apkUninstallListener. Otherwise the APK is installed at
	 * once.
	 */
	private void Download_complete() {

		downloadFile = new File(Environment.getExternalStorageDirectory(),
				"MultiScreenV3.0.apk");// 下载完毕的安装包
		if (downloadFile != null) {
			if (!isInstall()) {
				Log.v(TAG, "Install server sure....");
				registerInstallListener();
				uninstalled = true;
				Uri packageURI = Uri.parse("package:com.Torrolix.service");
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
						packageURI);
				startActivity(uninstallIntent);
			} else {
				Instanll(downloadFile);
			}
		}
	}

	// 返回true表示未找到Jecent.service包；找到时返回false
	private boolean isInstall() {
		// A null package list leaves b false, the same result as a match. The check is a substring
		// test, so any package name containing the text counts.
		boolean b = false;
		PackageManager pm = getPackageManager();
		List<PackageInfo> pkginfolist = pm.getInstalledPackages(0);
		if (null != pkginfolist) {
			Log.v(TAG, "isInstall com.Torrolix.service....");
			b = true;
			for (PackageInfo pkginfo : pkginfolist) {
				if (pkginfo.packageName.indexOf("Torrolix.service") >= 0) {
					Log.v(TAG, "isInstall for loop....");
					b = false;
					break;
				}
			}
		}
		return b;
	}

	/**
	 * Package broadcasts carry package: URIs, so the filter needs that data scheme or no removal
	 * would match.
	 */
	private void registerInstallListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(apkUninstallListener, filter);
	}

	private final BroadcastReceiver apkUninstallListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				String packageName = intent.getDataString();
				Log.v(TAG, "ACTION_PACKAGE_REMOVED..." + packageName);
				// Any removed package triggers this once uninstalled is set. The 5-second wait
				// runs on a new thread so it stays off the main thread, where onReceive is called.
				if (uninstalled) {
					Log.v(TAG, "uninstall server end!");
					Thread mThread = new Thread() {
						public void run() {
							try {
								Thread.sleep(5000);
								Instanll(downloadFile);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};
					mThread.start();
				}
			}
		}
	};

	/**
	 * ACTION_VIEW with the package-archive MIME type opens the system installer on the file; this
	 * activity then finishes through quit.
	 */
	private void Instanll(File downloadFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(android.net.Uri.fromFile(downloadFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
		quit();
	}

	/**
	 * Divides by powers of 1024 and keeps at most two decimals, adding a unit only below 1024
	 * bytes. Example: 1536 gives "1.5" and 1500000 gives "1.43" (1500000 / 1048576). Negative
	 * sizes fall into the 1024 branch.
	 */
	public String getSizeStr(int size) {
		float filesize = size;
		DecimalFormat df = new DecimalFormat("0.##");
		String fileSizeString = "";
		if (size == 0) {
			fileSizeString = "0";
		} else if (size > 0 && size < 1024) {
			fileSizeString = df.format(filesize)
					+ "Bytes";
		} else if (size < 1048576) {
			fileSizeString = df.format(filesize / 1024)
					+ "";
		} else if (size < 1073741824) {
			fileSizeString = df
					.format(filesize / 1048576) + "";
		} else {
			fileSizeString = df.format(filesize
					/ 1073741824) + "";
		}
		return fileSizeString;
	}

	/**
	 * Records the finished download and its AppInfo so a later onCreate can offer the stored file.
	 */
	private void saveDate() {
		if (mAppInfo != null) {
			MySharedPreferences.SaveAppinfo(mAppInfo, this);
		}
		MySharedPreferences.Savedownload(true, this);
	}

	/**
	 * The download starts before the dialog is built. Its messages are handled on the main thread
	 * only after this method returns, so the views and mDialog exist by then. Cancel clears the
	 * saved finished marker.
	 */
	private void showDownload() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.updating);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Log.v("showDialog1()", "Height = " + display.getHeight() + "Width = "
				+ display.getWidth());

		LayoutInflater myCdialogInflater = this.getLayoutInflater();
		View inputView = myCdialogInflater.inflate(R.layout.view_download,
				(ViewGroup) findViewById(R.id.download_layout));
		mUpdateBar = (UpdateBar) inputView.findViewById(R.id.down_view);
		mText = (TextView) inputView.findViewById(R.id.down_textView);
		builder.setView(inputView);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						downloading = false;
						MySharedPreferences.Savedownload(false,
								DownLoadActivity.this);
						dialog.dismiss();
						quit();
					}
				});
		downFile(mAppInfo.getDownloadurl());
		Log.v(TAG, "download = " + mAppInfo.getDownloadurl());
		mDialog = builder.create();
		initDialog();
	}

	private void showInfo() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.update);
		String content = null;
		String filedate = null;
		String filesize = null;
		String version = null;
		Log.v(TAG, "showInfo()..1111");
		// A missing part stays null and is concatenated as the text "null" into the message.
		if (mAppInfo.getFilecontent() != null) {
			content = getString(R.string.Filecontent)
					+ mAppInfo.getFilecontent();
		}

		if (mAppInfo.getVersionCode() != null
				&& mAppInfo.getVersionName() != null) {
			version = getString(R.string.VersionName)
					+ mAppInfo.getVersionName()
					+ getString(R.string.VersionCode)
					+ mAppInfo.getVersionCode();

		}

		if (mAppInfo.getFiledate() != null) {
			filedate = getString(R.string.fileDate) + mAppInfo.getFiledate();
		}

		if (fileSizeStr != null) {
			filesize = getString(R.string.fileSize) + fileSizeStr;
		}

		builder.setMessage(getString(R.string.multiscreenUpdate) + content
				+ version + filedate + filesize);
		builder.setNegativeButton(R.string.update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Update button: an existing file is deleted unless it is a finished
						// download that Config.getUpdate rejects, which goes to the completion
						// dialog instead. Whenever a download is due, showWIFI decides whether it
						// starts now.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"MultiScreenV3.0.apk");
						boolean b = false;
						if (file.exists()) {
							Log.v(TAG, "file.delete()11111");
							if (MySharedPreferences.GetIsDownload(DownLoadActivity.this)) {
								Log.v(TAG, "file.delete()222222");
								b = Config.getUpdate(DownLoadActivity.this,
										MySharedPreferences
												.GetAppinfo(DownLoadActivity.this),
										mAppInfo);
								if (b) {
									if (file.delete()) {
										Log.v(TAG, "file.delete()333333");
									} else {
										Log.v(TAG,
												"----------file.delete()");
									}
									b = showWIFI(dialog);
									if (b) {
										dialog.dismiss();
										showDownload();
									}
								} else {
									Log.v(TAG, "dialog.dismiss()");
									dialog.dismiss();
									showCompleteDialog();
								}

							} else {
								if (file.delete()) {
									Log.v(TAG, "file.delete()44444");
								} else {
									Log.v(TAG, "----------file.delete()");
								}
								b = showWIFI(dialog);
								if (b) {
									dialog.dismiss();
									showDownload();
								}
							}
						} else {
							b = showWIFI(dialog);
							if (b) {
								dialog.dismiss();
								showDownload();
							}
						}
					}
				});
		// The other button only closes the activity without downloading.
		builder.setPositiveButton(R.string.doNotUpdate,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						Log.v(TAG, "暂不升级。。");
						dialog.dismiss();
						quit();
					}
				});
		mDialog = builder.create();
		initDialog();
	}

	/**
	 * The install button runs the uninstall-or-install step; cancel finishes the activity and
	 * keeps the file.
	 */
	private void showCompleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.DownLoadFinsh);
		builder.setMessage(R.string.DLFinshMeg);
		builder.setNegativeButton(R.string.update,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Download_complete();
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						quit();
					}
				});

		mDialog = builder.create();
		initDialog();
	}

	/**
	 * Shown for message -1; confirming only finishes the activity.
	 */
	private void showFail() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.updateFaile);
		builder.setMessage(R.string.updateFaileMeg);
		builder.setNegativeButton(getResources().getText(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						quit();
					}
				});
		mDialog = builder.create();
		initDialog();
	}

	/**
	 * Shown when the network drops mid-download. Confirm retries only once the receiver reports a
	 * network again, restarting the download from byte zero because downFile rewrites the file.
	 */
	private void noNetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("");
		builder.setMessage("连接网络失败，请检查网络是否已连接好！");
		builder.setNegativeButton(getResources().getText(R.string.confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The mShowing field on the dialog's superclass is set false while the
						// network is still missing and true before proceeding. Reflection failures
						// are only printed.
						if (net_id == 2) {
							Toast.makeText(DownLoadActivity.this,
									"", Toast.LENGTH_LONG)
									.show();
							try {
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.v(TAG, "dialog.dismiss();");
							dialog.dismiss();
							showDownload();
						}
					}
				});
		builder.setPositiveButton(getResources().getText(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						quit();
					}
				});
		mDialog = builder.create();
		initDialog();
	}

	private void closeDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * All dialogs pass through here: outside touches cannot cancel them, and any cancel ends the
	 * activity. The saved finished marker is cleared only if a download was running.
	 */
	private void initDialog() {
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (downloading) {
					MySharedPreferences.Savedownload(false,
							DownLoadActivity.this);
				}
				downloading = false;
				quit();
			}
		});
	}

	/**
	 * Back is consumed and ends the activity the same way a dialog cancel does; other keys return
	 * false without calling the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v(TAG, "KEYCODE_BACK");
			if (downloading) {
				MySharedPreferences.Savedownload(false, DownLoadActivity.this);
			}
			downloading = false;
			quit();
			return true;
		}
		return false;
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. It reacts only to a change from
	 * connected to none, so noNetDialog appears once per loss. Reconnecting updates net_id but
	 * does not resume a download.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean nonet = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (nonet) {// 没网络
					if (net_id != 2) {
						net_id = 2;
						if (downloading) {
							MySharedPreferences.Savedownload(false,
									DownLoadActivity.this);
							closeDialog();
							noNetDialog();
						}
					}
					Log.v(TAG, "");
				} else {// 有网络
					manager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = manager.getActiveNetworkInfo();// 获得网络信息

					if (netInfo != null && netInfo.isAvailable()) {
						String name = netInfo.getTypeName();
						// The type name is compared exactly, so only "WIFI" counts as 0 and any
						// other available type as 1.
						if (name.equals("WIFI")) {
							net_id = 0;// wifi下
						} else {
							net_id = 1;// 移动网络
						}

						Log.v(TAG, "" + name);
					} else {// 没有网
						if (net_id != 2) {
							net_id = 2;
							if (downloading) {
								MySharedPreferences.Savedownload(false,
										DownLoadActivity.this);

								closeDialog();
								noNetDialog();
							}
						}
						Log.v(TAG, "");
					}
				}
			}
		}
	};

	/**
	 * Returns whether a download may start, and sets mShowing on the dialog to match. With no
	 * network it shows a toast and returns false. On mobile the first call warns and returns
	 * false, raising num to 1, and the next press returns true. WiFi returns true at once.
	 */
	private boolean showWIFI(DialogInterface dialog) {
		boolean show = false;
		if (net_id == 2) {
			Toast.makeText(DownLoadActivity.this, "",
					Toast.LENGTH_LONG).show();
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (net_id == 1) {
			if (num < 1) {
				num++;
				Toast.makeText(DownLoadActivity.this,
						"", Toast.LENGTH_LONG)
						.show();
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				show = true;
			}
		} else {
			try {
				Field field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			show = true;
		}
		return show;
	}
}
