/*
 * Shows an agreement message built from a string template filled with three HTML links, then
 * rendered as tappable spans in the message view. onCreateView inflates the layout, setupButtons
 * wires the inherited buttons and replaces the message, and buildAgreementText supplies the
 * formatted HTML or a fallback string without links. Because the window is a DismissOnBackDialog,
 * pressing Back counts as a negative answer.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.ComponentRegistry;
import app.core.LinkOpener;
import logging.ErrorLogger;
import reelistic.mod.R;

public class AgreementDialogFragment extends BaseDialog {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back calls this fragment's negativeListener before dismissing, and touches outside the
        // window do not cancel it.
        return new DismissOnBackDialog(this, requireActivity(), getTheme());
    }

    @Override
    public final void setupButtons() {
        super.setupButtons();
        try {
            TextView txtMessage = rootView.findViewById(R.id.txtMessage);
            LinkOpener linkOpener = ComponentRegistry.getInstance(LinkOpener.class);
            // Without a LinkOpener the message keeps the text from the layout.
            if (linkOpener != null) {
                String message = buildAgreementText(linkOpener);
                txtMessage.setText(Html.fromHtml(message));
                // Html.fromHtml turns each anchor into a URL span; without LinkMovementMethod
                // those spans would show but not respond to taps.
                txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Builds only an opening anchor tag with the URL as its href; the closing tag is passed to
     * String.format as a separate argument.
     */
    public static String wrapLink(String url){
        return "<a href=\"" + url + "\">";
    }

    public final String buildAgreementText(LinkOpener linkOpener) {

        String unpublishedLink = "https://agreement.example/terms";

        try {
            String linkedTemplate = getString(R.string.agreement_message);
            String tagLink = wrapLink(linkOpener.getTermsUrl());
            linkOpener.release();
            String policyLink = "https://docs.example/privacy-policy/pub";
            // The argument order must match the template's six placeholders, given as open, close,
            // open, close, open, close. The first link is the handler's tag, the fifth the policy page.
            return String.format(linkedTemplate
                , tagLink,"</a>",wrapLink(unpublishedLink),"</a>",wrapLink(policyLink),"</a>");
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Any failure above lands here, such as a template whose placeholders don't match the
            // six arguments, and the dialog then shows the plain text without links.
            return getString(R.string.agreement_message_template_wo_links);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_agreement, null);

        setupButtons();

        return rootView;
    }
}
