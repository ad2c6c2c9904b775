package app.sequence;

/**
 * Plain superclass of SequenceFactoryKt.
 */
class SequenceBase {
}
