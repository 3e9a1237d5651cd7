/*
 * Stand-in, not the real thing: the outside wallet program's screen, reached by the action
 * com.torvenor.walletsdk.action.WALLET. It makes no payment: it always answers as a user who backs
 * out (RESULT_CANCELED, no result map).
 */
package walletapp;

import android.app.Activity;
import android.os.Bundle;

public class WalletScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
