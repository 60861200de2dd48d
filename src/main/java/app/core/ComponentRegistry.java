/*
 * Keeps one registered component per concrete class in a static list and looks components up by
 * class or supertype. It also walks the soft references that ScreenRegistry holds for open
 * activities and fragments, to finish some of them or switch them on and off. register drops the
 * first entry that is an instance of the new object's class, then appends the new one. Lookups
 * return the earliest matching entry in the list, so when several entries match, the order of
 * registration decides.
 */
package app.core;

import refs.WeakRefs;

import androidx.fragment.app.Fragment;

import app.callback.Activatable;

import app.ui.playlist.PlaylistScreen;
import app.ui.playlist.Titled;

import app.showcase.ShowcaseTrigger;


import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class ComponentRegistry {
	/**
	 * Order matters: findInstance scans from the front and returns the first entry that matches.
	 */
	public static ArrayList<Registrable> instances = new ArrayList<>();

	// Replaces any instance already registered for the same class.
	public static void register(Registrable c) {
		// The match runs from the new object's class, so only an entry of that class or a subclass
		// is removed, and only the first such entry. An entry of a superclass stays in the list.
		Registrable instance = findInstance(c.getClass(), instances);
		if (instance != null) {
			instances.remove(instance);
		}

		instances.add(c);
	}

	public static void closeAllActivities() {
        ArrayList<SoftReference> tracked = ScreenRegistry.activities;

        for (SoftReference ref : tracked) {
            AppCompatActivity activity = (AppCompatActivity) WeakRefs.getSoft(ref);
            // Only activities that implement Titled are finished. References already cleared give
            // null and are skipped.
            if (activity != null && Titled.class.isAssignableFrom(activity.getClass())) {
                activity.finish();
            }
        }
	}

	public static <T> T getInstance(Class<T> cls) {
		// A type that does not extend Registrable returns null without any search, for example
		// getInstance(String.class).
		if (Registrable.class.isAssignableFrom(cls)) {
			Registrable instance = findInstance(cls, instances);
			if (instance != null) {
				return cls.cast(instance);
			}
		}

		return null;
	}

	/**
	 * The list is cast without a check, and null entries are skipped. The first entry assignable
	 * to cls wins, so asking for a supertype can return any registered subtype.
	 */
	public static Registrable findInstance(Class cls, ArrayList items) {
		for (Registrable r : (ArrayList<Registrable>)items) {
			if (r != null && cls.isAssignableFrom(r.getClass())) {
				return r;
			}
		}

		return null;
	}

	public static PlaylistScreen getSingleton() {
		return (PlaylistScreen)ScreenRegistry
				.findScreen(PlaylistScreen.class);
	}

	public static void pauseAll() {
		// Passes false to setActive on every tracked activity and fragment that is both a
		// ShowcaseTrigger and Activatable.
		applyToType(ShowcaseTrigger.class, false);
	}

	// Calls setActive on every tracked activity and fragment of the given type.
	public static void applyToType(Class cls, boolean active) {

        ArrayList<SoftReference> tracked = ScreenRegistry.activities;

        for (SoftReference ref : tracked) {
			AppCompatActivity activity = (AppCompatActivity) WeakRefs.getSoft(ref);
			// Both checks are needed: an object of the requested type must also implement
			// Activatable, or the cast below would fail.
			if (activity != null && cls.isAssignableFrom(activity.getClass())
					&& Activatable.class.isAssignableFrom(activity.getClass())) {
				((Activatable)activity).setActive(active);
			}
		}

		ArrayList<SoftReference> fragments = ScreenRegistry.fragments;

        for (SoftReference ref : fragments) {
			Fragment fragment = (Fragment) WeakRefs.getSoft(ref);
			if (fragment != null && cls.isAssignableFrom(fragment.getClass())
					&& Activatable.class.isAssignableFrom(fragment.getClass())) {
				((Activatable)fragment).setActive(active);
			}
		}
	}
}
