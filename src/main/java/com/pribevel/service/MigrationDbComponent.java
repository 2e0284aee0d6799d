package com.pribevel.service;

/**
 * Component contract that fills MigrationDbService's fields.
 */
public interface MigrationDbComponent {
    /**
     * Fills the given service's fields in place and returns nothing.
     */
    void inject(MigrationDbService migrationDbService);
}
