package app.shape;

/** How a corner of a shape is drawn. */
public class CornerTreatment {}
