// Stand-in for EMI 1.1 (API): dev.emi.emi.api.EmiPlugin.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
