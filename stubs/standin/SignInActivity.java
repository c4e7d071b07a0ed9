package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

/**
 * Plain stand-in for the providers' sign-in SDKs (Google Sign-In, Facebook Login, LINE Login): one
 * screen with an account-name field and a sign-in button, standing for any provider's sign-in page.
 * Declared in the manifest as {@code standin.SignInActivity}. Sign-in returns RESULT_OK with the
 * provider, a stable user id for the name and a new token; back returns RESULT_CANCELED. The last
 * signed-in account of each provider is kept in SharedPreferences "standin_signin" (the device's
 * signed-in account, read by the SDK's auto-login checks). No network.
 */
public class SignInActivity extends Activity {

    private static final String PREFS = "standin_signin";
    private static final String EXTRA_PROVIDER = "provider";

    public static class Account {
        public final String provider, id, token, name;

        public Account(String provider, String id, String token, String name) {
            this.provider = provider;
            this.id = id;
            this.token = token;
            this.name = name;
        }
    }

    public static Intent newIntent(Context context, String provider) {
        return new Intent(context, SignInActivity.class).putExtra(EXTRA_PROVIDER, provider);
    }

    /** The account in a sign-in result, null when there is none. */
    public static Account accountFrom(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return null;
        }
        return new Account(data.getStringExtra(EXTRA_PROVIDER), data.getStringExtra("id"),
                data.getStringExtra("token"), data.getStringExtra("name"));
    }

    /** The device's last signed-in account for the provider, null when signed out. */
    public static Account lastAccount(Context context, String provider) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(provider + "_id", null);
        return id == null ? null : new Account(provider, id, sp.getString(provider + "_token", ""), sp.getString(provider + "_name", ""));
    }

    public static void signOut(Context context, String provider) {
        prefs(context).edit().remove(provider + "_id").remove(provider + "_token").remove(provider + "_name").apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String provider = getIntent().getStringExtra(EXTRA_PROVIDER);
        setTitle(provider);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameEt = new EditText(this);
        nameEt.setHint("account name");
        layout.addView(nameEt);
        Button signInBt = new Button(this);
        signInBt.setText("Sign in with " + provider);
        // Back keeps the default result, RESULT_CANCELED.
        signInBt.setOnClickListener(v -> {
            String name = nameEt.getText().toString().trim();
            Account account = new Account(provider, provider + "_" + Integer.toHexString(name.hashCode()), UUID.randomUUID().toString(), name);
            prefs(this).edit().putString(provider + "_id", account.id).putString(provider + "_token", account.token)
                    .putString(provider + "_name", name).apply();
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PROVIDER, provider).putExtra("id", account.id)
                    .putExtra("token", account.token).putExtra("name", name));
            finish();
        });
        layout.addView(signInBt);
        setContentView(layout);
    }
}
