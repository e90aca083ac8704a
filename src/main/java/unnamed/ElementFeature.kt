package unnamed

/** What a layer puts on the card. */
abstract class ElementFeature
