package app.shape;

/** Creates corner and edge treatments from corner families. */
final class ShapeFactory {

  private ShapeFactory() {}

  static CornerTreatment createDefaultCornerTreatment() {
    // Each call makes a new instance, so callers may change its fields.
    return new RoundedCornerTreatment();
  }

  static EdgeTreatment createDefaultEdgeTreatment() {
    return new EdgeTreatment();
  }

  /** Family 0 is rounded, 1 is cut; any other family gives the default treatment. */
  static CornerTreatment createCornerTreatment(int cornerFamily) {
    switch (cornerFamily) {
      case 0:
        return new RoundedCornerTreatment();
      case 1:
        return new CutCornerTreatment();
      default:
        // Unknown families, negatives included, end up rounded, just like family 0.
        return createDefaultCornerTreatment();
    }
  }
}
