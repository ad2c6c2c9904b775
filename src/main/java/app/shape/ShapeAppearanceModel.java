/*
 * Describes a shape as four corner treatments, four corner sizes and four edge treatments. Models
 * are made through Builder, either directly, from a style with an optional overlay, or from a
 * view's attributes that name such styles. The style path reads the ShapeAppearance attributes,
 * with each per-corner value falling back to the all-corner value and then to a default size. The
 * model has no setters: withCornerSize and withTransformedCornerSizes copy it through toBuilder
 * and build a new model. isRoundRect tests whether the shape reduces to a plain rounded rectangle
 * for given bounds.
 */
package app.shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import app.theme.ThemeAttributes;

/** Corner and edge appearance of a shape, built through its {@link Builder}. */
public class ShapeAppearanceModel {

  public static final CornerSize HALF_SIZE = new RelativeCornerSize(0.5f);

  /**
   * Maps one corner size to another; withTransformedCornerSizes applies it to each corner in turn.
   */
  public interface SizeModifier {
    CornerSize apply(CornerSize size);
  }

  /**
   * Assigned only by the constructors; the builder copies these references, not the objects behind
   * them.
   */
  CornerTreatment topLeftCorner;
  CornerTreatment topRightCorner;
  CornerTreatment bottomRightCorner;
  CornerTreatment bottomLeftCorner;
  CornerSize topLeftCornerSize;
  CornerSize topRightCornerSize;
  CornerSize bottomRightCornerSize;
  CornerSize bottomLeftCornerSize;
  EdgeTreatment topEdge;
  EdgeTreatment rightEdge;
  EdgeTreatment bottomEdge;
  EdgeTreatment leftEdge;

  /**
   * Uses the same defaults as a new Builder: ShapeFactory's default treatments and zero absolute
   * sizes.
   */
  public ShapeAppearanceModel() {
    topLeftCorner = ShapeFactory.createDefaultCornerTreatment();
    topRightCorner = ShapeFactory.createDefaultCornerTreatment();
    bottomRightCorner = ShapeFactory.createDefaultCornerTreatment();
    bottomLeftCorner = ShapeFactory.createDefaultCornerTreatment();
    topLeftCornerSize = new AbsoluteCornerSize(0);
    topRightCornerSize = new AbsoluteCornerSize(0);
    bottomRightCornerSize = new AbsoluteCornerSize(0);
    bottomLeftCornerSize = new AbsoluteCornerSize(0);
    topEdge = ShapeFactory.createDefaultEdgeTreatment();
    rightEdge = ShapeFactory.createDefaultEdgeTreatment();
    bottomEdge = ShapeFactory.createDefaultEdgeTreatment();
    leftEdge = ShapeFactory.createDefaultEdgeTreatment();
  }

  /**
   * Copies the builder's references, so the builder can be changed and built again without
   * affecting this model.
   */
  private ShapeAppearanceModel(Builder builder) {
    topLeftCorner = builder.topLeftCorner;
    topRightCorner = builder.topRightCorner;
    bottomRightCorner = builder.bottomRightCorner;
    bottomLeftCorner = builder.bottomLeftCorner;
    topLeftCornerSize = builder.topLeftCornerSize;
    topRightCornerSize = builder.topRightCornerSize;
    bottomRightCornerSize = builder.bottomRightCornerSize;
    bottomLeftCornerSize = builder.bottomLeftCornerSize;
    topEdge = builder.topEdge;
    rightEdge = builder.rightEdge;
    bottomEdge = builder.bottomEdge;
    leftEdge = builder.leftEdge;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Corners whose style sets no size get an absolute size of 0.
   */
  public static Builder builderFromStyle(
      Context context, int styleResId, int overlayStyleResId) {
    return builderFromStyleWithDefault(context, styleResId, overlayStyleResId, 0);
  }

  /**
   * Wraps the integer default in an AbsoluteCornerSize before taking the shared theme path.
   */
  private static Builder builderFromStyleWithDefault(
      Context context,
      int styleResId,
      int overlayStyleResId,
      int defaultCornerSize) {
    return builderFromThemeWithDefault(
        context, styleResId, overlayStyleResId, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * The overlay is wrapped outside the style, so where both set an attribute the overlay's value
   * wins; an overlayStyleResId of 0 means no overlay.
   */
  private static Builder builderFromThemeWithDefault(
      Context context,
      int styleResId,
      int overlayStyleResId,
      CornerSize defaultCornerSize) {
    context = new ContextThemeWrapper(context, styleResId);
    // If an overlay style is set, wrap context with the theme containing the overlay attributes.
    if (overlayStyleResId != 0) {
      context = new ContextThemeWrapper(context, overlayStyleResId);
    }

    // Recycled in finally, so the array is returned even if a read throws.
    TypedArray a = context.obtainStyledAttributes(ThemeAttributes.ShapeAppearance);
    try {
      // If any of the corner family or size attributes are not set, see if a corner family or size
      // has been set for all four corners.
      int defaultCornerFamily = a.getInt(ThemeAttributes.ShapeAppearance_cornerFamily, 0);
      int topLeftCornerFamily =
          a.getInt(ThemeAttributes.ShapeAppearance_cornerFamilyTopLeft, defaultCornerFamily);
      int topRightCornerFamily =
          a.getInt(ThemeAttributes.ShapeAppearance_cornerFamilyTopRight, defaultCornerFamily);
      int bottomRightCornerFamily =
          a.getInt(ThemeAttributes.ShapeAppearance_cornerFamilyBottomRight, defaultCornerFamily);
      int bottomLeftCornerFamily =
          a.getInt(ThemeAttributes.ShapeAppearance_cornerFamilyBottomLeft, defaultCornerFamily);
      // Sizes fall back the same way: the per-corner value, then cornerSize, then
      // defaultCornerSize.
      CornerSize allCornerSizes =
          readCornerSize(a, ThemeAttributes.ShapeAppearance_cornerSize, defaultCornerSize);
      CornerSize topLeftCornerSize =
          readCornerSize(a, ThemeAttributes.ShapeAppearance_cornerSizeTopLeft, allCornerSizes);
      CornerSize topRightCornerSize =
          readCornerSize(a, ThemeAttributes.ShapeAppearance_cornerSizeTopRight, allCornerSizes);
      CornerSize bottomRightCornerSize =
          readCornerSize(a, ThemeAttributes.ShapeAppearance_cornerSizeBottomRight, allCornerSizes);
      CornerSize bottomLeftCornerSize =
          readCornerSize(a, ThemeAttributes.ShapeAppearance_cornerSizeBottomLeft, allCornerSizes);
      // Only the corners are set here, so the edges keep the Builder defaults. Each setter applies
      // the family's treatment first and the size read here second, so this size replaces any size
      // the treatment carries.
      return new Builder()
          .setTopLeftCorner(topLeftCornerFamily, topLeftCornerSize)
          .setTopRightCorner(topRightCornerFamily, topRightCornerSize)
          .setBottomRightCorner(bottomRightCornerFamily, bottomRightCornerSize)
          .setBottomLeftCorner(bottomLeftCornerFamily, bottomLeftCornerSize);
    } finally {
      a.recycle();
    }
  }

  public static Builder builderFromAttributes(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes) {
    // Uses a default corner size of 0 pixels.
    return builderFromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  public static Builder builderFromAttributesWithDefault(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      int defaultCornerSize) {
    return builderFromAttributesWithSize(
        context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
  }

  /**
   * Reads the shapeAppearance and shapeAppearanceOverlay resource ids, each 0 when absent, from
   * attrs with defStyleAttr and defStyleRes as fallbacks, then resolves them like a style with the
   * given default size.
   */
  public static Builder builderFromAttributesWithSize(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      CornerSize defaultCornerSize) {
    final TypedArray clippableRoundedCornerLayoutAttributes =
        context.obtainStyledAttributes(
            attrs, ThemeAttributes.Shape, defStyleAttr, defStyleRes);
    int shapeAppearanceResId =
        clippableRoundedCornerLayoutAttributes.getResourceId(
            ThemeAttributes.Shape_shapeAppearance, 0);
    int shapeAppearanceOverlayResId =
        clippableRoundedCornerLayoutAttributes.getResourceId(
            ThemeAttributes.Shape_shapeAppearanceOverlay, 0);
    // Recycled before the theme path, which obtains its own TypedArray.
    clippableRoundedCornerLayoutAttributes.recycle();
    return builderFromThemeWithDefault(
        context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
  }

  /**
   * A missing attribute, or a type other than dimension or fraction, returns defaultValue. A
   * dimension becomes an absolute pixel size, so 8dp at density 2 gives 16. A fraction becomes a
   * relative size of its plain value because both getFraction bases are 1, so 50% gives 0.5.
   */
  private static CornerSize readCornerSize(
      TypedArray a, int index, CornerSize defaultValue) {
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultValue;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    }
    return defaultValue;
  }

  // True when all four edges are plain edge treatments, all four corners are rounded and all
  // corner sizes resolve to the same value for the given bounds.
  public boolean isRoundRect(RectF bounds) {
    // Uses exact class comparison, so a subclass of EdgeTreatment on any edge makes this false.
    boolean containsOnlyRoundEdges =
        leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && bottomEdge.getClass().equals(EdgeTreatment.class);
    // The sizes are first resolved against bounds and then compared with exact float equality.
    float topLeftSize = topLeftCornerSize.getCornerSize(bounds);
    boolean cornerSizesAreEqual =
        topRightCornerSize.getCornerSize(bounds) == topLeftSize
            && bottomLeftCornerSize.getCornerSize(bounds) == topLeftSize
            && bottomRightCornerSize.getCornerSize(bounds) == topLeftSize;
    // Uses instanceof here, so subclasses of RoundedCornerTreatment still count, unlike the edge
    // check.
    boolean allCornersAreRoundedEdges =
        (topRightCorner instanceof RoundedCornerTreatment)
            && (topLeftCorner instanceof RoundedCornerTreatment)
            && (bottomRightCorner instanceof RoundedCornerTreatment)
            && (bottomLeftCorner instanceof RoundedCornerTreatment);

    return containsOnlyRoundEdges && cornerSizesAreEqual && allCornersAreRoundedEdges;
  }

  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  /** Returns a builder initialized with this model's corners, corner sizes and edges. */
  public Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Replaces all four sizes with one absolute size and keeps the treatments and edges.
   */
  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * All four corners share the given CornerSize object.
   */
  public ShapeAppearanceModel withCornerSize(CornerSize cornerSize) {
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  /**
   * Passes each of the four current sizes through sizeModifier once and keeps the treatments and
   * edges.
   */
  public ShapeAppearanceModel withTransformedCornerSizes(
      SizeModifier sizeModifier) {
    return toBuilder()
        .setTopLeftCornerSize(sizeModifier.apply(getTopLeftCornerSize()))
        .setTopRightCornerSize(sizeModifier.apply(getTopRightCornerSize()))
        .setBottomLeftCornerSize(sizeModifier.apply(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(sizeModifier.apply(getBottomRightCornerSize()))
        .build();
  }

  /**
   * Builder class for ShapeAppearanceModel which allows you to individually set the corners and
   * corner sizes of the shape.
   */
  public static final class Builder {

    /**
     * These start at the no-argument defaults or as copies of a model's fields; build copies them
     * out.
     */
    private CornerTreatment topLeftCorner;
    private CornerTreatment topRightCorner;
    private CornerTreatment bottomRightCorner;
    private CornerTreatment bottomLeftCorner;
    private CornerSize topLeftCornerSize;
    private CornerSize topRightCornerSize;
    private CornerSize bottomRightCornerSize;
    private CornerSize bottomLeftCornerSize;
    private EdgeTreatment topEdge;
    private EdgeTreatment rightEdge;
    private EdgeTreatment bottomEdge;
    private EdgeTreatment leftEdge;

    /**
     * Uses the same defaults as the model's no-argument constructor.
     */
    public Builder() {
      topLeftCorner = ShapeFactory.createDefaultCornerTreatment();
      topRightCorner = ShapeFactory.createDefaultCornerTreatment();
      bottomRightCorner = ShapeFactory.createDefaultCornerTreatment();
      bottomLeftCorner = ShapeFactory.createDefaultCornerTreatment();
      topLeftCornerSize = new AbsoluteCornerSize(0);
      topRightCornerSize = new AbsoluteCornerSize(0);
      bottomRightCornerSize = new AbsoluteCornerSize(0);
      bottomLeftCornerSize = new AbsoluteCornerSize(0);
      topEdge = ShapeFactory.createDefaultEdgeTreatment();
      rightEdge = ShapeFactory.createDefaultEdgeTreatment();
      bottomEdge = ShapeFactory.createDefaultEdgeTreatment();
      leftEdge = ShapeFactory.createDefaultEdgeTreatment();
    }

    /**
     * Copies references from other; later setter calls replace the fields here and leave other
     * unchanged.
     */
    public Builder(ShapeAppearanceModel other) {
      topLeftCorner = other.topLeftCorner;
      topRightCorner = other.topRightCorner;
      bottomRightCorner = other.bottomRightCorner;
      bottomLeftCorner = other.bottomLeftCorner;
      topLeftCornerSize = other.topLeftCornerSize;
      topRightCornerSize = other.topRightCornerSize;
      bottomRightCornerSize = other.bottomRightCornerSize;
      bottomLeftCornerSize = other.bottomLeftCornerSize;
      topEdge = other.topEdge;
      rightEdge = other.rightEdge;
      bottomEdge = other.bottomEdge;
      leftEdge = other.leftEdge;
    }

    /**
     * Each corner gets its own AbsoluteCornerSize holding the same value.
     */
    public Builder setAllCornerSizes(float cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * All four corners share the one CornerSize object passed in.
     */
    public Builder setAllCornerSizes(CornerSize cornerSize) {
      return setTopLeftCornerSize(cornerSize)
          .setTopRightCornerSize(cornerSize)
          .setBottomRightCornerSize(cornerSize)
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * Sets the treatment for cornerFamily first and then cornerSize, which replaces any size taken
     * from the treatment.
     */
    public Builder setBottomLeftCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setBottomLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setBottomLeftCornerSize(cornerSize);
    }

    /**
     * A RoundedCornerTreatment or CutCornerTreatment also sets the corner size from its radius or
     * size; for example, radius 12 gives an absolute size of 12. Other treatments, or a value of
     * exactly -1, leave the size as it was.
     */
    public Builder setBottomLeftCorner(CornerTreatment bottomLeftCorner) {
      this.bottomLeftCorner = bottomLeftCorner;
      float cornerSize = cornerSizeOf(bottomLeftCorner);
      if (cornerSize != -1) {
        setBottomLeftCornerSize(cornerSize);
      }
      return this;
    }

    /**
     * Wraps the value in a new AbsoluteCornerSize.
     */
    public Builder setBottomLeftCornerSize(float cornerSize) {
      bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomLeftCornerSize(CornerSize cornerSize) {
      bottomLeftCornerSize = cornerSize;
      return this;
    }

    /**
     * Follows the same order as setBottomLeftCorner: the treatment first, then the explicit size.
     */
    public Builder setBottomRightCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setBottomRightCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setBottomRightCornerSize(cornerSize);
    }

    /**
     * Follows the same size rule as setBottomLeftCorner.
     */
    public Builder setBottomRightCorner(CornerTreatment bottomRightCorner) {
      this.bottomRightCorner = bottomRightCorner;
      float cornerSize = cornerSizeOf(bottomRightCorner);
      if (cornerSize != -1) {
        setBottomRightCornerSize(cornerSize);
      }
      return this;
    }

    public Builder setBottomRightCornerSize(float cornerSize) {
      bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomRightCornerSize(CornerSize cornerSize) {
      bottomRightCornerSize = cornerSize;
      return this;
    }

    /**
     * Builds from the current fields; the builder stays usable afterwards.
     */
    public ShapeAppearanceModel build() {
      return new ShapeAppearanceModel(this);
    }

    /**
     * -1 marks treatments that carry no size of their own.
     */
    private static float cornerSizeOf(CornerTreatment cornerTreatment) {
      if (cornerTreatment instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) cornerTreatment).radius;
      } else if (cornerTreatment instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) cornerTreatment).size;
      }
      return -1;
    }

    /**
     * Sets the treatment first and the explicit size last, as the bottom setters do.
     */
    public Builder setTopLeftCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setTopLeftCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setTopLeftCornerSize(cornerSize);
    }

    /**
     * Follows the same size rule as setBottomLeftCorner.
     */
    public Builder setTopLeftCorner(CornerTreatment topLeftCorner) {
      this.topLeftCorner = topLeftCorner;
      float cornerSize = cornerSizeOf(topLeftCorner);
      if (cornerSize != -1) {
        setTopLeftCornerSize(cornerSize);
      }
      return this;
    }

    public Builder setTopLeftCornerSize(float cornerSize) {
      topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setTopLeftCornerSize(CornerSize cornerSize) {
      topLeftCornerSize = cornerSize;
      return this;
    }

    /**
     * Sets the treatment first and the explicit size last.
     */
    public Builder setTopRightCorner(
        int cornerFamily, CornerSize cornerSize) {
      return setTopRightCorner(ShapeFactory.createCornerTreatment(cornerFamily))
          .setTopRightCornerSize(cornerSize);
    }

    /**
     * Follows the same size rule as setBottomLeftCorner.
     */
    public Builder setTopRightCorner(CornerTreatment topRightCorner) {
      this.topRightCorner = topRightCorner;
      float cornerSize = cornerSizeOf(topRightCorner);
      if (cornerSize != -1) {
        setTopRightCornerSize(cornerSize);
      }
      return this;
    }

    public Builder setTopRightCornerSize(float cornerSize) {
      topRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setTopRightCornerSize(CornerSize cornerSize) {
      topRightCornerSize = cornerSize;
      return this;
    }
  }
}
