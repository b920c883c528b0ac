/*
 * Holds one tunnel's settings as plain fields with setters. It is Serializable so VPNTool can put
 * it in the Intent that starts TunnelVpnService, which means every field value must be
 * serializable too. Only the name, gateway, type, credentials, CA alias and remote id have getters
 * here.
 */
package com.dravevia.vpnhotspot.ftCoreService.utils;

import java.io.Serializable;
import java.util.SortedSet;

/**
 * Everything the tunnel needs to reach one gateway. Null numbers and subnets leave the tunnel's
 * defaults in place.
 */
public class VpnProfile implements Serializable {

    /**
     * This enum has a single constant, so SELECTED_APPS_DISABLE is the only choice a profile can
     * set.
     */
    public enum SelectedAppsHandling {
        SELECTED_APPS_DISABLE
    }

    private String mName;
    private String mGateway;
    private VpnType mVpnType;
    private String mUsername;
    private String mPassword;
    /**
     * Names the server's CA certificate, in the "local:" form that LocalCertificateStore gives as
     * an alias.
     */
    private String mCertificateAlias;
    private String mRemoteId;
    /**
     * These are boxed Integers rather than int so that null can mean not set.
     */
    private Integer mMTU;
    private Integer mPort;
    private Integer mNATKeepAlive;
    private Integer mFlags;
    private String mIncludedSubnets;
    private String mExcludedSubnets;
    private Integer mSplitTunneling;
    private SelectedAppsHandling mSelectedAppsHandling;
    /**
     * The runtime class of this set must itself be Serializable, or putting the profile in an
     * Intent fails.
     */
    private SortedSet<String> mSelectedApps;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public VpnType getVpnType() {
        return mVpnType;
    }

    public void setVpnType(VpnType type) {
        mVpnType = type;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getCertificateAlias() {
        return mCertificateAlias;
    }

    public void setCertificateAlias(String alias) {
        mCertificateAlias = alias;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    public void setMTU(Integer mtu) {
        mMTU = mtu;
    }

    public void setPort(Integer port) {
        mPort = port;
    }

    public void setNATKeepAlive(Integer natKeepAlive) {
        mNATKeepAlive = natKeepAlive;
    }

    public void setFlags(Integer flags) {
        mFlags = flags;
    }

    public void setIncludedSubnets(String includedSubnets) {
        mIncludedSubnets = includedSubnets;
    }

    public void setExcludedSubnets(String excludedSubnets) {
        mExcludedSubnets = excludedSubnets;
    }

    public void setSplitTunneling(Integer splitTunneling) {
        mSplitTunneling = splitTunneling;
    }

    public void setSelectedAppsHandling(SelectedAppsHandling selectedAppsHandling) {
        mSelectedAppsHandling = selectedAppsHandling;
    }

    public void setSelectedApps(SortedSet<String> selectedApps) {
        mSelectedApps = selectedApps;
    }
}
