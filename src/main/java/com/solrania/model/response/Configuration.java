/*
 * Holds a configuration tree as public fields and nested holder types, plus a few methods that
 * derive settings from it. The interval getters parse string fields into ints and give 0 whenever
 * a value is missing or not a plain integer. getMinimumInterval picks the smallest positive value
 * among three of those intervals. The return checks split trn into tokens, look for exact markers
 * and default to allowed. getReturnsDuration takes its value from the first return policy whose
 * tags overlap the material's tags.
 */
package com.solrania.model.response;

import com.solrania.util.AppUtils;
import com.solrania.util.ComparatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Configuration {

    public TransType mtst;
    public TransType catd;
    public String nl;
    public String nll;
    public Interval intrvls;
    public String gcds;
    public Reason rsnsco;
    public Reason rsnspf;
    public Reason rsnseoq;
    public Reason rsnsps;
    public String prsns;
    public String irsns;
    public Reason igorrsns;
    public String wrsns;
    public String rrsns;
    public String rorsns;
    public String rirsns;
    public String trsns;
    public String tgi;
    public Map<String, String> tgiov;
    public String tgo;
    public String are;
    public String arte;
    public String emor;
    public String scnm;
    public String eshp;
    public String mnmxdurdisp;
    public String popt;
    public String frmx;  // number formatting mode
    public String usos;  // update stock on ship option
    public String usof;  // update stock on fulfil option
    public String omaf;  // order mgmt autofulfil
    public String ogn;   // org name
    public String dop;
    public String sphn;  // support phone
    public String seml;  // support email
    public String cstm;  // custom ordering
    public String lasr;  // listing additional info
    public String vndr;  // vendor
    public String vndm;  // vendor material data
    public String tnm;  // theme name
    public String crents; // check if bulk remove- extra check for transaction
    public String crens;  // check if bulk remove-extra check for transactingUsers(managers)
    public String otg;    // oneTouchStockTransactions
    public String vcty; // visible while creating transactions
    public String vid; // vendor id
    public String cu;  // currency
    public SMS sms;

    public String rtt;  // route tag type
    public List<String> ett;  // entity tags
    public Aupg aupg;
    public Returns returns;
    public String trn;
    public Long thm;
    public List<String> slno_d;
    public List<String> slno_i;
    public List<String> slno_p;
    public List<String> slno_r;
    public List<String> slno_ri;
    public List<String> slno_ro;
    // Orders related configuration
    public Ords ords;
    public boolean erf;
    /**
     * Starts true on a new instance, unlike the other boolean flags here, which start false.
     */
    public boolean ebc = true;
    @Deprecated
    public String pksz;
    public DefaultReason default_reasons;
    public Asset asset;
    public Dashboard dashboard;
    public Account acct;
    public boolean vtv;
    public List<String> transaction_types_with_reason_mandatory;
    public Vendor dvnd;
    public boolean vtc;
    public Apprvls apprvls;

    public static class Apprvls {
        public HashMap<String, ApprovalType> ords;
        public ApprvObj trf;
    }

    public static class ApprovalType {
        public ApprvObj prc;
        public ApprvObj sle;
    }


    public static class ApprvObj {
        public String enb;
        public OrdApprvrs apprvrs;
    }

    public static class OrdApprvrs {
        public ArrayList<ApprvInfo> prm;
        public ArrayList<ApprvInfo> scn;
    }

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * Configuration, unlike the other nested holders, which are all static.
     */
    public class ApprvInfo {
        public String uid;
        public String n;
        public String mob;
        public String eml;
    }

    /**
     * Falls back to 0 when no interval block is present, the same value Interval returns for a
     * missing or unparsable entry, so callers see a single "not configured" value.
     */
    public int getLogUploadInterval() {
        return intrvls == null ? 0 : intrvls.getAppLogsUploadInterval();
    }

    /**
     * Same fallback as getLogUploadInterval: 0 when intrvls is null.
     */
    public int getSmsWaitInterval() {
        return intrvls == null ? 0 : intrvls.getSMSSendWaitInterval();
    }

    /**
     * Same fallback as getLogUploadInterval: 0 when intrvls is null.
     */
    public int getMasterDataRefreshInterval() {
        return intrvls == null ? 0 : intrvls.getMasterDataRefreshInterval();
    }

    /**
     * Counts as empty only when intrvls, gcds and rsnsbytg are all null. Any other field being set
     * does not make it non-empty.
     */
    public boolean isEmpty() {
        return (this.intrvls == null && this.gcds == null && this.rsnsbytg == null);
        // TODO: complete the checks, if necessary
    }

    public ReasonsByTag rsnsbytg;

    /**
     * Returns true regardless of any configuration value.
     */
    public boolean isDeliveryTrackingEnabled(){
        return true;
    }

    /**
     * Splits trn with AppUtils.stringSplit and returns false at the first token that equals "eri"
     * exactly. A null trn, no matching token, or any exception gives true. For example, tokens [x,
     * eri] yield false, while [erir] yields true.
     */
    public boolean isReturnIncomingAllowed(){
        /*
        Default value should be true. If the owner checks the check box for incoming returns, then value should be false. Otherwise true
         */
        try {
            if (this.trn == null) {
                return true;
            }
            String[] transactionString = AppUtils.stringSplit(this.trn);
            for(String transaction : transactionString){
                if (Objects.equals(transaction, "eri")) {
                    return false;
                }
            }
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Mirrors isReturnIncomingAllowed with the token "ero". For example, tokens [ero, x] yield
     * false, and a null trn yields true.
     */
    public boolean isReturnOutgoingAllowed(){
        /*
        Default value should be true. If the owner checks the check box for outgoing returns, then value should be false. Otherwise true
         */
        try {
            if (this.trn == null) {
                return true;
            }
            String[] transactionString = AppUtils.stringSplit(this.trn);
            for(String transaction : transactionString){
                if (Objects.equals(transaction, "ero")) {
                    return false;
                }
            }
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Runs the incoming check first but returns its result only if no token equals "erir". So the
     * result is false when either "eri" or "erir" is present. Tokens [eri] give false, [erir] give
     * false and [ero] give true. Exceptions fall through to true.
     */
    public boolean isReturnWithIssueAllowed(){
        /*
        Default value should be true. If the owner checks the any of the check boxes for incoming and return with issues, then value should be false. Otherwise true
         */
        try {
            if (this.trn == null) {
                return true;
            }
            boolean isEnabled = isReturnIncomingAllowed() ;
            String[] transactionString = AppUtils.stringSplit(this.trn);
            for(String transaction : transactionString){
                if (Objects.equals(transaction, "erir")) {
                    return false;
                }
            }
            return isEnabled;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Looks up a duration only for transaction types 67 and 68 with a non-empty tag list; anything
     * else returns -1. Policies are scanned in order, skipping those without tags or durations.
     * For 67 the matching policy gives its incoming value, and for 68 its outgoing value, or -1
     * when that value is null. Example: policies [{tags [a], incoming 7}, {tags [b], incoming 3}]
     * with tags [b] and type 67 give 3.
     */
    public int getReturnsDuration(int transactionType, List<String> materialTags){
        if(!AppUtils.isEmpty(materialTags) && (Objects.equals(67, transactionType) || Objects.equals(68, transactionType))){
            // -1 is the "no duration" result on every fallback path, including a null returns
            // block, no overlapping policy, or a caught exception.
            int retVal = -1;
            try{
                if(returns != null && returns.policies != null) {
                    for (Policy policy : returns.policies) {
                        if(policy.entity_tags != null && policy.durations != null) {
                            if (ComparatorUtil.haveAnyCommonObject(policy.entity_tags, materialTags)) {
                                // The first policy with a common tag decides the duration
                                if (Objects.equals(67, transactionType)) {
                                    return policy.durations.incoming != null ? policy.durations.incoming : retVal;
                                }
                                if (Objects.equals(68, transactionType) && policy.durations.outgoing != null) {
                                    retVal = policy.durations.outgoing;
                                }
                                return retVal;
                            }
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return retVal;
        }
        return -1;
    }

    public static class ReasonsByTag {
        public HashMap<String, String> i;
        public HashMap<String, String> r;
        public HashMap<String, String> p;
        public HashMap<String, String> w;
        public HashMap<String, String> ri;
        public HashMap<String, String> t;
        public HashMap<String, String> ro;
    }


    public static class SMS {
        public String gwph; // gateway phone
        public String gwky; // gateway key
        public String sndid; // sender id
    }

    public static class TransType {
        public InventoryUtils i;
        public InventoryUtils p;
        public InventoryUtils ri;
        public InventoryUtils ro;
        public InventoryUtils r;
        public InventoryUtils w;
        public InventoryUtils t;
    }

    public static class InventoryUtils {
        public String ty;
        public String tsm;
        public String all;
        public boolean mnd;
    }

    public static class Reason {
        public boolean mnd;
        public String rsns;
    }

    /**
     * Stores each interval as text. Each getter maps null or empty text to 0 and otherwise parses
     * the text with getNumber.
     */
    public static class Interval {
        public String mdrf;
        public String invrf;
        public String cfgrf;
        public String stats;
        public String applgs;
        public String smsw;
        public String splgs;

        public int getAppLogsUploadInterval() {
            return (applgs == null || applgs.isEmpty()) ? 0 : getNumber(applgs);
        }

        public int getMasterDataRefreshInterval() {
            return (mdrf == null || mdrf.isEmpty()) ? 0 : getNumber(mdrf);
        }

        public int getConfigRefreshInterval() {
            return (cfgrf == null || cfgrf.isEmpty()) ? 0 : getNumber(cfgrf);
        }

        public int getInventoryRefreshInterval() {
            return (invrf == null || invrf.isEmpty()) ? 0 : getNumber(invrf);
        }

        public int getStatsUploadInterval() {
            return (stats == null || stats.isEmpty()) ? 0 : getNumber(stats);
        }

        public int getSMSSendWaitInterval() {
            return (smsw == null || smsw.isEmpty()) ? 0 : getNumber(smsw);
        }

        public int getSupportLogsUploadInterval() {
            return (splgs == null || splgs.isEmpty()) ? 0 : getNumber(splgs);
        }

        /**
         * Any parse failure becomes 0, including values past the int range, decimals such as "1.5"
         * and surrounding spaces such as " 5". A negative value such as "-5" parses and is
         * returned unchanged.
         */
        public static int getNumber(String s) {
            try{
                return Integer.parseInt(s);
            }catch (Exception e){
                return 0;
            }
        }

        /**
         * Considers only applgs, mdrf and smsw and drops any that are 0 or negative; cfgrf, invrf,
         * stats and splgs play no part. With no positive value it returns 0. Example: applgs "30",
         * mdrf "0" and smsw "15" give the list [30, 15], so the result is 15.
         */
        public int getMinimumInterval(){

            ArrayList<Integer> liIntervals = new ArrayList<>();

            if (getAppLogsUploadInterval() > 0)
                liIntervals.add(getAppLogsUploadInterval());

            if (getMasterDataRefreshInterval() > 0)
                liIntervals.add(getMasterDataRefreshInterval());

            if (getSMSSendWaitInterval() > 0)
                liIntervals.add(getSMSSendWaitInterval());

            if(liIntervals.isEmpty())
                return 0;

            Iterator<Integer> liIterator = liIntervals.iterator();
            // The empty case has already returned, so this first next() always has an element, and
            // it seeds the running minimum.
            int minInterval = liIterator.next();

            while (liIterator.hasNext()) {

                int interval = liIterator.next();
                if (interval < minInterval)
                    minInterval = interval;
            }

            return minInterval;
        }

    }

    public static class Aupg {
        public String t;
        public String v;
    }

    public static class Returns {
        public ArrayList<Policy> policies;
    }

    public static class Policy {
        public ArrayList<String> entity_tags;
        public Duration durations;
    }

    /**
     * Boxed so that a missing side stays null, which getReturnsDuration turns into -1.
     */
    public static class Duration {
        public Integer incoming;
        public Integer outgoing;
    }

    public static class SlnoConfigs {
        public ArrayList<SlnoConfig> slnoconfigs;
    }

    public static class SlnoConfig {
        public ArrayList<String> slno_eTags;
        public boolean i;
        public boolean r;
        public boolean ro;
        public boolean ri;
        public boolean t;
        public boolean d;
        public boolean s;
    }

    public static class Salesords {
        public Shipping shipping;
    }

    public static class Shipping {
        public boolean refid;
        public boolean eta;
    }

    public static class Mandfields {
        public ReferenceId reference_id;
        public Salesords salesords;
    }

    public static class ReferenceId {
        public boolean transfer;
        public boolean purchase;
    }

    public static class DefaultReason {
        public DefaultReasonByType i;
        public DefaultReasonByType p;
        public DefaultReasonByType ri;
        public DefaultReasonByType ro;
        public DefaultReasonByType r;
        public DefaultReasonByType w;
        public DefaultReasonByType t;
    }


    public static class DefaultReasonByType {
        public String general;
        public Map<String,String> tags;
    }

    public static class Dashboard {
        public List<String> default_mat_tags;
    }

    /**
     * An int, so an unset value reads as 0.
     */
    public static class Asset {
        public int enable_asset_mgmt;
    }

    /**
     * Each flag starts false until set. mandfields stays null unless assigned, so readers must
     * check it before going deeper.
     */
    public static class Ords {
        public boolean tr;
        public boolean apr;
        public boolean api;
        public boolean atasgnmst;
        public boolean atallc;
        public boolean trspm;
        public Mandfields mandfields;
    }

    public static class Account{
        public String enfcrl;
        public boolean enb;
    }
}
