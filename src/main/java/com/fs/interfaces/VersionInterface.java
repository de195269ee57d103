package com.fs.interfaces;

/**
 * Contract for a class that reports its own revision.
 */
public interface VersionInterface
{
    /**
     * Revision of the implementing class, as text.
     */
    public String fetchVersion();
}
