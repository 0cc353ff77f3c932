package service;

/**
 * Marker of the services that the ServiceLocator holds.
 */
public interface BaseService {
}
