/* Stand-in, not the real thing: part of EasyPermissions 2.x, not served by Maven Central (see the class comment). */
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * EasyPermissions' dialog that sends the user to the app's system
 * settings to grant a permission denied for good.
 */
public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;
    private final Fragment host;

    private AppSettingsDialog(Fragment host) {
        this.host = host;
    }

    public void show() {
        // Title, message and button texts are fixed in this stub, while the library's Builder has
        // setters for them.
        new AlertDialog.Builder(host.getContext())
                .setTitle("需要权限")
                .setMessage("没有所需权限，应用可能无法正常工作。请在设置中打开权限。")
                .setPositiveButton("设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", host.getContext().getPackageName(), null));
                    host.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static class Builder {
        private final Fragment host;

        public Builder(Fragment host) {
            this.host = host;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(host);
        }
    }
}
