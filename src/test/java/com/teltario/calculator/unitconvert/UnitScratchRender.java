package com.teltario.calculator.unitconvert;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.teltario.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

// scratch (unit helper): renders the converter to PNGs; deleted before the report
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class UnitScratchRender {
    static void shot(UnitConvertActivity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/unit-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void press(UnitConvertActivity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void render() throws Exception {
        UnitConvertActivity a = UnitConvertActivityTest.waitForUnits(
                Robolectric.buildActivity(UnitConvertActivity.class).setup().get());
        UnitPage p = UnitConvertActivityTest.currentPage(a);
        ((Spinner) p.findViewById(R.id.unit_from)).setSelection(3);
        p.findViewById(R.id.unit_value).performClick();
        press(a, R.id.unit_1, R.id.unit_0, R.id.unit_0, R.id.unit_0);
        shot(a, "length-keypad");
        press(a, R.id.unit_done);
        shot(a, "length");
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        p = UnitConvertActivityTest.currentPage(a);
        ((Spinner) p.findViewById(R.id.unit_from)).setSelection(1);
        p.findViewById(R.id.unit_value).performClick();
        press(a, R.id.unit_1, R.id.unit_0, R.id.unit_0);
        shot(a, "temperature");
    }
}
