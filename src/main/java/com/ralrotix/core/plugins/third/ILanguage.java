package com.ralrotix.core.plugins.third;

/**
 * Marker of a language plug-in.
 */
public interface ILanguage {
}
