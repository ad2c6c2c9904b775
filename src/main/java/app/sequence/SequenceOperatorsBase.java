package app.sequence;

/**
 * Plain superclass of SequenceConversionsKt.
 */
class SequenceOperatorsBase {
}
