/*
 * A form built in code: the user types feedback, and Send passes it as the body of an e-mail
 * through a chooser, with the app's package name in the subject.
 */
package com.appsflyer.adx.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * A text field and a Send button. Send hands the text to an e-mail app and closes.
 */
public class FeedbackActivity extends Activity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Feedback");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is 40 raw pixels on each side, not dp, so it looks smaller on dense screens.
        layout.setPadding(40, 40, 40, 40);

        final EditText text = new EditText(this);
        text.setHint("Tell us what to improve");
        text.setMinLines(4);
        layout.addView(text);

        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = text.getText().toString().trim();
                // trim makes a field of only spaces count as empty; a toast then asks for text and
                // the screen stays open.
                if (feedback.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, "Please write your feedback first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent email = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle e-mail; no
                // recipient is set.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + getPackageName());
                email.putExtra(Intent.EXTRA_TEXT, feedback);
                startActivity(Intent.createChooser(email, "Send feedback"));
                // The form closes as soon as the chooser opens, so the text is gone if the user
                // backs out of the chooser.
                finish();
            }
        });
        layout.addView(send);
        setContentView(layout);
    }
}
