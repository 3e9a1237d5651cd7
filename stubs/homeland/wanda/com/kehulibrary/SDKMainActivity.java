/*
 * Stand-in, not the real thing: the aged-care SDK's screen. It shows the id card number it was
 * started with (extra "idCard").
 */
package homeland.wanda.com.kehulibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SDKMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        String idCard = getIntent().getStringExtra("idCard");
        text.setText("养老服务\n身份证号：" + (idCard != null ? idCard : ""));
        setContentView(text);
    }
}
