package ui.layout.constraints;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import f.a.e_2;
import f.b.b_2;

@RunWith(RobolectricTestRunner.class)
public class WidgetConstraintsTest {

    @Test
    public void rightAndBottomPlaceTheScaledIconFromTheFarEdgesAndMode3AnchorsItsCentre() {
        int[] size = new int[2], position = new int[2];
        new WidgetConstraints(b_2.o("{\"right\":10,\"bottom\":60}"), 3)
                .layoutWidget(new e_2(40, 40, 2), size, position, 750, 0.5f, 1280);

        assertArrayEquals(new int[] {20, 20}, size);
        assertArrayEquals(new int[] {(1280 - 10 - 40) / 2 + 10, (750 - 60 - 40) / 2 + 10}, position);
    }

    @Test
    public void aPairSharesTheCentreOfItsLargerImage() {
        int[][] sizes = new int[2][2], positions = new int[2][2];
        new WidgetConstraints(b_2.o("{\"left\":100,\"top\":20}"))
                .layoutPair(new e_2[] {new e_2(40, 40, 2), new e_2(20, 10, 2)}, sizes, positions, 750, 1f, 1280);

        assertArrayEquals(new int[] {100, 20}, positions[0]);
        assertArrayEquals(new int[] {110, 35}, positions[1]);
    }
}
