package app.animation;

/**
 * A MessageTarget that handles messages itself, as opposed to a DeferredTarget, which forwards
 * them to a target set later. BitTables.unwrap follows deferred targets down to one of these.
 */
public interface DirectTarget extends MessageTarget {
}
