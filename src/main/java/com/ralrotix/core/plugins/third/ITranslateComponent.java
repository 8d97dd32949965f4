package com.ralrotix.core.plugins.third;

/**
 * Marker of a translation plug-in.
 */
public interface ITranslateComponent {
}
