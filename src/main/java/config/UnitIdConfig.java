package config;

/**
 * The unit ids the host configured for a plat id, handed to the platform app with its app id.
 */
public class UnitIdConfig {
    public String adIdVals;
}
