/*
 * Shows the login agreement prompt and turns the service agreement and privacy policy titles
 * inside the text into links. Tapping a link opens WebActivity with that title and the matching
 * URL from HttpIp. Agree dismisses the dialog and then calls the optional listener, while cancel
 * only dismisses. The links work only because generateSp builds the spans and the TextView has
 * LinkMovementMethod set.
 */
package bf.medical.vclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bf.medical.vclient.R;
import bf.medical.vclient.ui.web.WebActivity;

import com.zenlevio.toolslib.network.HttpIp;

public class LoginAgreementDialog extends Dialog {

    public LoginAgreementDialog(@NonNull Context context) {
        super(context);
    }

    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loing_agreement);
        tvContent = findViewById(R.id.tv_content);
        // The full-width spaces at the start of each paragraph indent it. The two bracketed titles
        // passed next must appear in this text exactly, or no link is made for them.
        String hint1 = "　　请你务必认真阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了完成咨询、内容分享等服务，我们需要获取读写、相机访问、通知等权限。\n" +
            "　　你可通过阅读《用户服务协议》和《隐私保护政策》了解详细信息。如你同意，请点击“同意”开始我们的服务。";
        SpannableString ss = generateSp(hint1, "《用户服务协议》", "《隐私保护政策》");
        tvContent.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                if (mListener != null)
                    mListener.onSure();
            }
        });
    }

    /**
     * Finds the first occurrence of each title and spans it, brackets included, from its start to
     * start plus length, with the end exclusive. For example, a title of 8 characters found at
     * index 50 covers 50 to 58. A title that is not found gives -1 and is skipped.
     */
    private SpannableString generateSp(String hint1, final String spanClick1, final String spanClick2) {
        SpannableString spanStr = new SpannableString(hint1);
        int sagIndex = hint1.indexOf(spanClick1);
        int ssgIndex = hint1.indexOf(spanClick2);

        if (sagIndex > -1) {
            int sagEIndex = sagIndex + spanClick1.length();
            spanStr.setSpan(new ClickableSpan() {
                // Colors the link text with the bluesky color and removes the default underline.
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getContext().getResources().getColor(R.color.bluesky));
                    ds.setUnderlineText(false);
                }

                public void onClick(@NonNull View widget) {
                    // Opens WebActivity with the tapped title and the agreement URL; the second
                    // span does the same with the privacy URL.
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("title", spanClick1);
                    intent.putExtra("url", HttpIp.url_getAgreeUrl);
                    getContext().startActivity(intent);
                }
            }, sagIndex, sagEIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (ssgIndex > -1) {
            int ssgEIndex = ssgIndex + spanClick2.length();
            spanStr.setSpan(new ClickableSpan() {

                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getContext().getResources().getColor(R.color.bluesky));
                    ds.setUnderlineText(false);
                }

                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("title", spanClick2);
                    intent.putExtra("url", HttpIp.url_getPrivacyUrl);
                    getContext().startActivity(intent);
                }
            }, ssgIndex, ssgEIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spanStr;
    }

    private OnAgreementListener mListener;

    public LoginAgreementDialog setListener(OnAgreementListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnAgreementListener {
        void onSure();
    }
}
