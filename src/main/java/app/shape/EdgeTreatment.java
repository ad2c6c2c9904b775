package app.shape;

/** How an edge of a shape is drawn; this plain class draws a straight edge. */
public class EdgeTreatment {}
