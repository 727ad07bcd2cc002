/*
 * Static bridge through which the game shows native Android dialogs, toasts, store and browser
 * pages and a share sheet, plus hooks into native code. init must be called first with the host
 * activity. While that activity is unset, the Java methods do nothing or fall back to defaults. UI
 * work is posted with runOnUiThread, so those methods can be called from a non-UI thread.
 * Confirming the comment dialog opens the store page and then calls the native commentHandle;
 * confirming the share dialog calls the native shareGameHandle with the same message.
 */
package com.miretec.ccgamelibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.miretec.bubble.R;

public class FFPlatformHandler {	
	/**
	 * Activity shared by all methods; it is set by init and used as the context for dialogs,
	 * toasts and intents.
	 */
	private static Activity mActivity = null;

	/**
	 * Implemented in native code; its result is not used anywhere in this class.
	 */
	public static native boolean isInReview();

	public static void init(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Returns the versionName reported by the package manager, or "1.0.0" when no activity is set
	 * or the lookup throws.
	 */
	public static String getAppVersion() {
		if (mActivity != null) {
			PackageManager manager = mActivity.getPackageManager();
			String versionName = "1.0.0";
			try {
				PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			return versionName;
		} else {
			return "1.0.0";
		}
	}
	
	//评论对话框
	public static void showCommentDialog(final String commentMsg) {
		// A null or empty message shows no dialog, the same rule the other dialog methods apply.
		if (mActivity == null || commentMsg == null || commentMsg.isEmpty()) {
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog uses the launcher icon and the app name as its title. OK requests the
				// store page and then notifies native code; Cancel only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name);
				builder.setMessage(commentMsg);
				builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
						rateAppInStore();
						commentHandle();
					}
				});
				
				builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
					}
				});
				builder.create().show();
			}
		});

	}
	
	//分享游戏对话框
	public static void showShareDialog(final String shareMsg) {
		if (mActivity == null || shareMsg == null || shareMsg.isEmpty()) {
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name);
				builder.setMessage(shareMsg);
				builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
						// shareMsg is final so the click listener can pass the same text on to
						// native code.
						shareGameHandle(shareMsg);
					}
				});
				
				builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
					}
				});
				
				builder.create().show();
			}
		});
	}

	//推广对话框
	public static void showWebDialog(final String msg, final String clickUrl, final boolean isForceClick) {

		// Both the message and the target URL must be non-empty; otherwise no dialog is shown.
		if (mActivity != null && msg != null && clickUrl != null && !msg.isEmpty() && !clickUrl.isEmpty()){
            
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name);
                    builder.setMessage(msg);
                    builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                            openWebUrl(clickUrl);
                        }
                    });
                    
                    // With isForceClick set, only the OK button is added, so the dialog offers no
                    // cancel choice.
                    if (!isForceClick) {
                        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                di.dismiss();
                            }
                        });
                    }
                    builder.create().show();
                }
            });
		}
	}

	public static void showTipsDialog(final String msg) {
		if (mActivity == null || msg == null || msg.isEmpty()) {
			return;
		}

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name);
				builder.setMessage(msg);
				builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
					}
				});
				
				builder.create().show();
			}
		});
	}

	//游戏分享
	public static void simpleShareGame(final String text) {
		if (mActivity == null) {
			return;
		}

		// Sends the text as plain text with ACTION_SEND; the activity is started directly from the
		// calling thread rather than through runOnUiThread.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		mActivity.startActivity(intent);

	}
	
	public static void showToast(final String message) {
		if (mActivity != null && message != null && !message.isEmpty()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public static void openWebUrl(final String urlStr) {
		if (mActivity != null && urlStr != null && !urlStr.isEmpty()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Uri uri = Uri.parse(urlStr);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// ActivityNotFoundException, raised when no installed app can open the URI, is
					// caught and logged so the game keeps running.
					try {
						// mActivity is read again inside the runnable because it is static and
						// could be changed by init before the posted code runs.
						if (mActivity != null) {
                            mActivity.startActivity(it);
                        }
					} catch (android.content.ActivityNotFoundException e1) {
						e1.printStackTrace();
					}
				}
			});
		}
	}
	
	public static void showExitView() {
		if (mActivity == null) {
			return;
		}
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name);
				builder.setMessage(R.string.quit_msg);
				builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
                        // OK ends the whole app process at once by killing its own pid instead of
                        // finishing activities.
                        android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				
				builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.dismiss();
					}
				});
				builder.create().show();
			}
		});
	}
	
	public static void rateAppInStore() {
		if (mActivity == null) {
			return;
		}
		
		String packageName = "";
		PackageManager manager = mActivity.getPackageManager();
		try {
			// The package name is read through PackageInfo. If the lookup throws, the name stays
			// empty and the method returns without opening the store.
			PackageInfo pkginfo = manager.getPackageInfo(mActivity.getPackageName(), 0);
			packageName = pkginfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (packageName == null || packageName.isEmpty()) {
			return;
		}
		
		final String tempPackage = packageName;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The market: scheme URI opens the app's listing in an installed store app; if no
				// app handles it, the exception below is caught.
				Uri uri = Uri.parse("market://details?id=" + tempPackage);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					if (mActivity != null) {
                        mActivity.startActivity(it);
                    }
				} catch (android.content.ActivityNotFoundException e1) {
					e1.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Native callbacks into the game: commentHandle runs after the store page is requested, and
	 * shareGameHandle receives the message the player agreed to share.
	 */
	public native static void commentHandle();

	public native static void shareGameHandle(final String shareMsg);
	

}
