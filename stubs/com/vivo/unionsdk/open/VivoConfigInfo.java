package com.vivo.unionsdk.open;

/**
 * Stand-in for the vivo union SDK's config (a sign-in service, not rebuilt): keeps the privacy
 * flag it is given.
 */
public class VivoConfigInfo {
    private boolean passPrivacy;

    public void setPassPrivacy(boolean passPrivacy) {
        this.passPrivacy = passPrivacy;
    }
}
