package com.fs.interfaces;

/**
 * Contract for a class that reports its revision and the history of its definition.
 */
public interface VersionDefinitionInterface extends VersionInterface
{
    /**
     * Definition history, alongside the revision from VersionInterface.
     */
    public String fetchDefinition();
}
