package com.quarania.fingerttest.fragments.agriculture;

import static com.quarania.fingerttest.AppTest.dialog;
import static com.quarania.fingerttest.AppTest.nextStarted;
import static com.quarania.fingerttest.AppTest.tap;
import static com.quarania.fingerttest.AppTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.AppTest;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.agriculture.beans.FarmLand;
import com.quarania.fingerttest.fragments.agriculture.db.DbSingleUtilForAgricultrue;
import com.quarania.fingerttest.fragments.agriculture.db.DbUtilForAgriculture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The farm game from position 16: the intro creates a record, its field list, and planting a crop on a field. */
@RunWith(RobolectricTestRunner.class)
public class AgricultureTest {

    /** The field's cells as shown: x for the crop 地衣, . for the bare 砾石. */
    private static String cells(Activity field) {
        RecyclerView rv = field.findViewById(R.id.rv_farm);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            String text = ((TextView) rv.getChildAt(i).findViewById(R.id.tv_farm_mini_item)).getText().toString();
            sb.append(text.equals("地衣") ? "x" : text.equals("砾石") ? "." : "?");
        }
        return sb.toString();
    }

    private static Activity list;

    /** Home → its field list → one field, the way the pages start each other. */
    private static Activity openField(boolean first) {
        Activity home = AppTest.openPosition(16);
        if (first) {
            // the intro hint comes on the first entry only; its 确定 creates the record and opens its fields
            tap(withText(dialog().getWindow().getDecorView(), "确定"));
        } else {
            assertNull(dialog());
            tap(home.findViewById(R.id.btn_my_farm_land));
        }
        Intent toList = nextStarted();
        assertEquals(253, toList.getIntExtra("position", -1));
        list = AppTest.start(ActivityForOther.class, toList);
        assertEquals("农田编号:00001\n土壤等级:戈壁田", ((TextView) list.findViewById(R.id.tv_land)).getText().toString());
        tap(list.findViewById(R.id.ll_farm_land_all_item));
        Intent toField = nextStarted();
        assertEquals(254, toField.getIntExtra("position", -1));
        return AppTest.startDelivered(ActivityForOther.class, toField);
    }

    @Test
    public void aCropPlantedOnAFieldIsStoredAndShownOnIt() {
        Activity field = openField(true);
        View plant = field.findViewById(R.id.btn_do_lichens);
        assertEquals(View.VISIBLE, plant.getVisibility());
        assertTrue(((TextView) field.findViewById(R.id.tv_farm_desc)).getText().toString().contains("耕种状态:尚未耕种"));
        assertTrue(cells(field).matches("\\.{64}"));

        tap(plant);
        String planted = cells(field);
        assertTrue(planted, planted.matches("[x.]{64}") && planted.contains("x"));
        // one minute to ripen, counted down in seconds
        AppTest.idle(1000);
        String left = ((TextView) field.findViewById(R.id.tv_crop_countdown_time)).getText().toString();
        assertTrue(left, left.matches("距离地衣成熟还有[45]\\ds"));

        FarmLand stored = (FarmLand) DbUtilForAgriculture.getAllFarmLands(DbUtilForAgriculture.getValidRecord()).get(0);
        assertEquals(1, stored.isHaveCrop);

        // back on the field list, which is still open, the field is handed on as stored
        field.finish();
        tap(list.findViewById(R.id.ll_farm_land_all_item));
        Activity reopened = AppTest.startDelivered(ActivityForOther.class, nextStarted());
        assertEquals(View.GONE, reopened.findViewById(R.id.btn_do_lichens).getVisibility());
        assertEquals(planted, cells(reopened));
        assertTrue(((TextView) reopened.findViewById(R.id.tv_crop_countdown_time)).getText().toString().startsWith("距离地衣成熟还有"));
        reopened.finish();

        // a crop planted over a minute ago is ripe
        DbSingleUtilForAgricultrue.getSingle().execSQL("update farms set farmCropStartTime = ?",
                new Object[]{System.currentTimeMillis() - 61_000});
        Activity ripe = openField(false);
        assertEquals("已经成熟", ((TextView) ripe.findViewById(R.id.tv_crop_countdown_time)).getText().toString());
    }
}
