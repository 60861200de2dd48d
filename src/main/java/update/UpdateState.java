package update;

/**
 * Where a library refresh stands: Idle before the first one, Prepared when one was asked for,
 * Running while it works, Done or Cancelled when it ended.
 */
public enum UpdateState {
    Idle,
    Prepared,
    Running,
    Done,
    Cancelled
}
