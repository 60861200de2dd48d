/*
 * Renders a 1200 x 630 card with the text, writes it as impression.png in the cache's impressions
 * folder, and offers it through a share chooser.
 */
package sharing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

import app.mode.ShapeType;
import display.ImpressionView;
import factory.ImpressionViewFactory;

/**
 * Renders a share card to a PNG in the cache and hands it to a send intent through the FileProvider.
 */
public final class ImpressionSharer {
    private ImpressionSharer() {
    }

    /**
     * Failures in rendering, writing or the URI lookup reach the caller. authority must name a
     * FileProvider whose paths cover this cache folder, or getUriForFile throws.
     */
    public static void share(Context context, String authority, ImpressionViewFactory generator, ShapeType type, String value) throws Exception {
        ImpressionView card = generator.createReelView(context, type, 1200, 630);
        card.displayTitle = value;
        Bitmap bitmap = card.render();
        File dir = new File(context.getCacheDir(), "impressions");
        dir.mkdirs();
        File file = new File(dir, "impression.png");
        // try-with-resources closes the stream before the URI is handed out, so the file is fully
        // written.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // The text also travels as plain text for targets that take it.
        send.putExtra(Intent.EXTRA_TEXT, value);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, null);
        // NEW_TASK lets a non-activity context start the chooser, and the read grant lets the
        // chosen app open the URI.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(chooser);
    }
}
