/*
 * Base class that gives registrable components one shared java.util.Timer field.
 */
package app.timer;

import java.util.Timer;

import app.core.Registrable;

public abstract class TimerHolder implements Registrable {
	public Timer timer;
}
