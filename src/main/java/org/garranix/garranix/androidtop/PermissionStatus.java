/*
 * Works out, by Android version, which kind of storage access the app needs and walks the user
 * through getting it, then reports the outcome through the callback's granted or denied method.
 * checkPermissions is the entry point. On API 31 and above it checks a saved document-tree URI, on
 * API 30 it checks all-files access, and below that it checks the two legacy storage permissions.
 * When access is missing, a dialog built from R.layout.dialog leads the user to a system screen or
 * a runtime request. The hosting activity must forward its onActivityResult and
 * onRequestPermissionsResult calls to the methods of the same name here, since the answers arrive
 * there and are matched by request code. Two preference files hold state: "permsStatus" records
 * that a runtime request was already made, and "DataPreferences" keeps the chosen folder URI
 * shared by hasDocumentTreePermission and onActivityResult.
 */
package org.garranix.garranix.androidtop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import java.util.Objects;

import org.garranix.garranix.R;

public class PermissionStatus {

	/**
	 * Public so the activity can recognise the folder-picker result; the three request codes
	 * differ so onActivityResult can tell the screens apart.
	 */
	public static final int REQUEST_CODE_OPEN_DOCUMENT_TREE = 102;
	/**
	 * Used both for the runtime permission request and for the all-files access screen; their
	 * answers come back through different callbacks, so they do not collide.
	 */
	private static final int PERMISSION_REQUEST_CODE = 100;
    private static final int REQUEST_PERMISSION_SETTINGS = 101;
    private final Activity activity;
    private final PermissionCallback callback;
    /**
     * Holds a single flag, keyed by the first permission's name, that marks the runtime request as
     * already attempted.
     */
    private final SharedPreferences permissionStatus;
    /**
     * Indexes 0 and 1 are read directly in several places, so both the order and the size of this
     * array matter.
     */
    private final String[] requiredPermissions = {
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};

    public PermissionStatus(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.permissionStatus = activity.getSharedPreferences("permsStatus", Context.MODE_PRIVATE);
    }

    // بررسی سطوح دسترسی شما به فایل ها
    @RequiresApi(api = Build.VERSION_CODES.S)
    private boolean hasDocumentTreePermission() {
        // Same file and key that onActivityResult writes after the user picks a folder.
        SharedPreferences prefs = activity.getSharedPreferences("DataPreferences", Context.MODE_PRIVATE);
        String uriString = prefs.getString("directory_uri", null);
        if (uriString != null) {
            Uri uri = Uri.parse(uriString);
            try {
                // Taking the persistable grant again throws SecurityException when the system
                // holds no grant for this URI, so a revoked or stale URI is reported as no access.
                activity.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        }
        // With no saved URI, as on a first run, the answer is no access.
        return false;
    }

    // صدا زدن درخواست دسترسی
    private void reqPermissions() {
        // The answer arrives in the activity's onRequestPermissionsResult, which has to pass it on
        // to this class.
        ActivityCompat.requestPermissions(activity, requiredPermissions, PERMISSION_REQUEST_CODE);
    }

    // درخواست دسترسی با دیالوگ برای اندروید زیر 11
    private void requestAppPermissions() {
		// در صورتی که برنامه شما قبلاً یک گزینه غیر از پذیرفتن را بزند
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requiredPermissions[0]) 
			|| ActivityCompat.shouldShowRequestPermissionRationale(activity, requiredPermissions[1])) {
            new AlertDialog.Builder(activity)
                .setTitle("درخواست مجوز")
                .setMessage("برای دسترسی به کارت حافظه باید مجوز را تایید کنید")
                .setPositiveButton("موافقم", (dialog, which) -> reqPermissions())
                .setNegativeButton("لغو", (dialog, which) -> callback.onPermissionDenied())
                .create().show();
        } else if (permissionStatus.getBoolean(requiredPermissions[0], false)) { // زمان های بعد از درخواست
            new AlertDialog.Builder(activity)
                .setTitle("تایید دستی مجوزها")
                .setMessage("لطفا در تنظیمات برنامه (گزینه Permissions) مجوزها را فعال کنید")
                .setPositiveButton("موافقم", (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    // The return from that screen is handled under REQUEST_PERMISSION_SETTINGS,
                    // where both permissions are checked again.
                    activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                })
                .setNegativeButton("لغو", (dialog, which) -> callback.onPermissionDenied())
                .create().show();
        } else { // زمان اولین اجرا برنامه
            // Neither a rationale nor the flag: this is the first request.
            reqPermissions();
        }
		
        // Written after whichever branch ran, so from the second call onward the settings branch
        // becomes reachable; apply saves asynchronously.
        SharedPreferences.Editor editor = permissionStatus.edit();
        editor.putBoolean(requiredPermissions[0], true);
        editor.apply();
    }

    // دیالوگ درخواست مجوز حافظه برای اندروید زیر 11
	private void requestDialogPermission() {
		// Not cancelable, so it closes only through its two buttons, and each button leads on to a
		// request or to onPermissionDenied.
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		// getWindow may return null; requireNonNull turns that into an immediate exception instead
		// of a later one.
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_background);
		
		TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setText("برای کپی کردن دیتای بازی نیاز به دسترسی به حافظه  از طرف شما داریم بعدا میتونید در تنظیمات برنامه مجوز های برنامه را بردارید ");
		TextView okay = dialog.findViewById(R.id.okay);
		TextView cancel = dialog.findViewById(R.id.cancel);
		okay.setText("دسترسی میدم");
		cancel.setText("انصراف");
		TextView rat = dialog.findViewById(R.id.rat);
			// Every dialog in this class hides this view and uses only the title and the two
			// buttons.
			rat.setVisibility(View.GONE);
			
		okay.setOnClickListener(v -> {
		dialog.dismiss();
		// Goes on to choose between the rationale dialog, the settings dialog and a first request.
		requestAppPermissions();
		});
	
		cancel.setOnClickListener(v -> {
		dialog.dismiss();
		callback.onPermissionDenied();
		});

		dialog.show();
	}

	// دیالوگ نمایش برای اندروید 11 و بالاتر بعد از پاس کردن مرحله درخواست دسترسی به حافظه
	@SuppressLint("SetTextI18n")
	@RequiresApi(api = Build.VERSION_CODES.R)
	private void requestDialogPermissionR() {
		// Reached from checkPermissions on API 30 and also from onRequestPermissionsResult when
		// all-files access is still missing.
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_background);
		
		TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setText("برای کپی کردن دیتای بازی نیاز به دسترسی به حافظه  از طرف شما داریم با توجه به نسخه اندروید دستگاه شما و سیاست های دسترسی تیک گزینه دسترسی به همه فایل ها را بزنید در آخر بعد از کپی کردن  میتونید در تنظیمات برنامه مجوز های برنامه را بردارید");
		TextView okay = dialog.findViewById(R.id.okay);
		TextView cancel = dialog.findViewById(R.id.cancel);
		okay.setText("دسترسی میدم");
		cancel.setText("انصراف");
		TextView rat = dialog.findViewById(R.id.rat);
			rat.setVisibility(View.GONE);
				
		okay.setOnClickListener(v -> {
			dialog.dismiss();
			// Opens the all-files access toggle for this package; onActivityResult then decides by
			// checking isExternalStorageManager again, not by the result code.
			Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
			intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
		});
			
		cancel.setOnClickListener(v -> {
		dialog.dismiss();
		callback.onPermissionDenied();
		});

		dialog.show();
	}
	
	// دیالوگ درخواست دسترسی اندروید 12 و بالاتر
	@SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void requestDocumentTreePermission() {
        final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.dialog);
		dialog.setCancelable(false);
		Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_background);
		
		TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
		dialogTitle.setText("لطفا پوشه قبلی محل ذخیره شده دیتای بازی( psp ) را انتخاب و اجازه دسترسی را صادر کنید. در صورت انتخاب پوشه اشتباهی یا عدم وجود دیتا کپی انجام نخواهد شد  ");
		TextView okay = dialog.findViewById(R.id.okay);
		TextView cancel = dialog.findViewById(R.id.cancel);
		okay.setText("متوجه شدم");
		cancel.setText("انصراف");
		TextView rat = dialog.findViewById(R.id.rat);
			rat.setVisibility(View.GONE);
			
		okay.setOnClickListener(v -> {
			dialog.dismiss();
			// System folder picker; EXTRA_INITIAL_URI only suggests a starting folder, and the
			// user may choose any other.
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
			Uri.parse("content://com.android.externalstorage.documents/document/primary:PSP"));
			// onActivityResult stores the chosen tree under this request code.
			activity.startActivityForResult(intent, REQUEST_CODE_OPEN_DOCUMENT_TREE);
		});
		
		cancel.setOnClickListener(v -> {
			dialog.dismiss();
			callback.onPermissionDenied();
		});

		dialog.show();
	}

	// بررسی موجودی و گرفتن درخواست دسترسی از کاربر اگر مجوز ها حاصل نشود
    public void checkPermissions() {
        // Branch order matters: API 31 and up uses the saved folder, exactly API 30 uses all-files
        // access, and anything older uses runtime permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (hasDocumentTreePermission()) {
                callback.onPermissionGranted();
            } else {
                requestDocumentTreePermission();
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				callback.onPermissionGranted();
			} else {
				requestDialogPermissionR();
			}
		} else if (ContextCompat.checkSelfPermission(activity, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED
			&& ContextCompat.checkSelfPermission(activity, requiredPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            requestDialogPermission();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // A cancelled picker fails this test and, matching none of the later codes, ends in the
        // final denial.
        if (requestCode == REQUEST_CODE_OPEN_DOCUMENT_TREE && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            if (treeUri != null) {
                // The persistable grant survives restarts, which hasDocumentTreePermission depends
                // on at the next check.
                activity.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                SharedPreferences prefs = activity.getSharedPreferences("DataPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // Saved as a string so hasDocumentTreePermission can rebuild it with Uri.parse.
                editor.putString("directory_uri", treeUri.toString());
                editor.apply();
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && Environment.isExternalStorageManager()) {
            // The all-files access screen returns no result code: the access itself tells.
            callback.onPermissionGranted();
        } else if (requestCode == REQUEST_PERMISSION_SETTINGS
                && ContextCompat.checkSelfPermission(activity, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, requiredPermissions[1]) == PackageManager.PERMISSION_GRANTED) {
            // Back from the app's settings screen with the permissions given there.
            callback.onPermissionGranted();
        } else {
            // Any other code, or a check that still fails, reports denial.
            callback.onPermissionDenied();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allPermissionsGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            if (allPermissionsGranted) {
				// On API 30 and above the grant is reported only once all-files access is held;
				// otherwise that dialog is shown and the final answer comes through
				// onActivityResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					if (!Environment.isExternalStorageManager()) {
						requestDialogPermissionR();
						return;
					}
				}
			callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
        } else if (requestCode == REQUEST_CODE_OPEN_DOCUMENT_TREE) {
            // Only the first result entry is examined for this code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
        }
    }
}
