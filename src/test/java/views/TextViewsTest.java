/*
 * Checks that a VerticalLabel built in code keeps the text size and colour set on it in its own
 * paint after a measure pass.
 */
package views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.syterel.views.Views.VerticalLabel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The text views drawn turned on their side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextViewsTest {
    @Test public void aLabelKeepsTheSizeAndColourItIsGivenThroughTheNextLayout() {
        VerticalLabel label = new VerticalLabel(RuntimeEnvironment.getApplication(), null);
        label.setText("Side A");
        label.setTextSize(30);
        label.setTextColor(0xFF00FF00);
        // A size of 0 with UNSPECIFIED mode sets no limit, so the label measures at whatever size
        // it wants and the pass runs as it would in a parent that does not constrain it.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        label.measure(unspecified, unspecified);
        assertEquals(30f, label.paint.getTextSize(), 0f);
        assertEquals(0xFF00FF00, label.paint.getColor());
    }
}
