/*
 * Exercises ShapeAppearanceModel built by its builder, copied by toBuilder and withCornerSize, and
 * read from styles. Corner treatments are checked by exact class, and corner sizes are resolved
 * against a 100 by 40 rectangle. isRoundRect is expected to turn false for cut corners, for corner
 * sizes that resolve unequal, and for a replaced edge treatment.
 */
package app.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.appcompat.R;

@RunWith(RobolectricTestRunner.class)
public class ShapeAppearanceModelTest {

    /**
     * The smaller side is 40, so relative corner sizes below are fractions of 40.
     */
    private final RectF bounds = new RectF(0, 0, 100, 40);

    /**
     * All four corners must have exactly the given treatment class, so a subclass fails. Each size
     * must resolve to the given value for the bounds with no tolerance.
     */
    private static void assertCorners(ShapeAppearanceModel m, Class<?> type, float size, RectF b) {
        for (CornerTreatment c : new CornerTreatment[] {m.getTopLeftCorner(), m.getTopRightCorner(),
                m.getBottomRightCorner(), m.getBottomLeftCorner()}) {
            assertEquals(type, c.getClass());
        }
        for (CornerSize s : new CornerSize[] {m.getTopLeftCornerSize(), m.getTopRightCornerSize(),
                m.getBottomRightCornerSize(), m.getBottomLeftCornerSize()}) {
            assertEquals(size, s.getCornerSize(b), 0f);
        }
    }

    @Test
    public void cutCornersAreNotRoundRectAndDefaultIs() {
        CornerSize eight = new AbsoluteCornerSize(8);
        // The family argument 1 gives cut corners here, as assertCorners then confirms.
        ShapeAppearanceModel cut = ShapeAppearanceModel.builder().setTopLeftCorner(1, eight)
                .setTopRightCorner(1, eight).setBottomRightCorner(1, eight).setBottomLeftCorner(1, eight).build();
        assertCorners(cut, CutCornerTreatment.class, 8, bounds);
        assertFalse(cut.isRoundRect(bounds));
        // A model with nothing set counts as a round rectangle for the same bounds.
        assertTrue(ShapeAppearanceModel.builder().build().isRoundRect(bounds));
    }

    @Test
    public void relativeCornerSizeIsFractionOfSmallerSide() {
        // Half of the smaller side: 0.5 × 40 gives 20.
        assertEquals(20f, new RelativeCornerSize(0.5f).getCornerSize(bounds), 0f);
        // Relative and absolute sizes are compared as resolved for the given bounds.
        ShapeAppearanceModel m = ShapeAppearanceModel.builder().setAllCornerSizes(ShapeAppearanceModel.HALF_SIZE)
                .setTopLeftCornerSize(20).build();
        // The test expects HALF_SIZE to resolve to 20 on 100×40, equal to the absolute 20 at top
        // left. On 100×100 it resolves to 50, so the sizes differ and the result turns false.
        assertTrue(m.isRoundRect(bounds));
        assertFalse(m.isRoundRect(new RectF(0, 0, 100, 100)));
        ShapeAppearanceModel edged = m.toBuilder().build();
        // Only the copy gets the anonymous edge, and that edge alone is enough to make isRoundRect
        // false.
        edged.leftEdge = new EdgeTreatment() {};
        assertFalse(edged.isRoundRect(bounds));
    }

    @Test
    public void treatmentSizeReplacesCornerSizeOnlyWhenSet() {
        RoundedCornerTreatment rounded = new RoundedCornerTreatment();
        rounded.radius = 5;
        CutCornerTreatment cut = new CutCornerTreatment();
        ShapeAppearanceModel m = ShapeAppearanceModel.builder().setAllCornerSizes(3)
                .setTopLeftCorner(rounded).setBottomLeftCorner(cut).build();
        // The rounded treatment's radius 5 wins over the size 3 set for all corners. The cut
        // treatment, with no size of its own, keeps 3.
        assertEquals(5f, m.getTopLeftCornerSize().getCornerSize(bounds), 0f);
        assertEquals(3f, m.getBottomLeftCornerSize().getCornerSize(bounds), 0f);
        // withCornerSize returns a new model whose top left resolves to 9, overriding even the
        // treatment radius, while m still resolves to 5.
        ShapeAppearanceModel wider = m.withCornerSize(9);
        assertEquals(9f, wider.getTopLeftCornerSize().getCornerSize(bounds), 0f);
        assertEquals(5f, m.getTopLeftCornerSize().getCornerSize(bounds), 0f);
    }

    @Test
    public void styleAndAttributesWithoutShapeAttributesGiveDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // An AppCompat theme with no shape attributes yields rounded corners of size 0.
        ShapeAppearanceModel m = ShapeAppearanceModel.builderFromStyle(context,
                R.style.Theme_AppCompat_Light_DarkActionBar, 0).build();
        assertCorners(m, RoundedCornerTreatment.class, 0, bounds);
        assertTrue(m.isRoundRect(bounds));
        // Passing a framework theme as the default style adds no shape attributes either.
        m = ShapeAppearanceModel.builderFromStyle(context, R.style.Theme_AppCompat,
                android.R.style.Theme_Material).build();
        assertCorners(m, RoundedCornerTreatment.class, 0, bounds);
        // With null attributes, the last argument 6 becomes the size of every corner.
        m = ShapeAppearanceModel.builderFromAttributesWithDefault(context, null, 0, 0, 6).build();
        assertCorners(m, RoundedCornerTreatment.class, 6, bounds);
    }
}
