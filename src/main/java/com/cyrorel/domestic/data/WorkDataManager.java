/*
 * Singleton cache of support problems and per-key record logs for one account and game. init must
 * run first: it creates the log map and clears the cache whenever the account or the game id
 * changes. The problem list stays null until setProblems runs; after that, index 0 is the current
 * problem, which createProblem and refreshProblem both work on. Logs are grouped by a
 * caller-supplied key, and addLog creates a key's list on demand.
 */
package com.cyrorel.domestic.data;

import com.albedex.data.DataCache;
import com.albedex.session.snail.WorkQuerySession.JsonData;
import com.albedex.session.snail.WorkQuerySession.JsonData.Problem;
import com.albedex.session.snail.WorkRecordLogSession.JsonData.RecordLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkDataManager {
    private static WorkDataManager instance = null;
    private String account;
    private String gameId;
    private List<Problem> problemList;
    private Map<String, List<RecordLog>> logList;

    private WorkDataManager(){
    }

    public final static WorkDataManager getInstance() {
        if (WorkDataManager.instance == null) {
            WorkDataManager.instance = new WorkDataManager();
        }
        return WorkDataManager.instance;
    }

    /**
     * Clears both caches when the account differs ignoring case, or when the game id from
     * DataCache differs. For example, init("Abc") and then init("abc") in the same game keeps the
     * cache. DataCache's importParams must be set, and logList is null until this first runs.
     */
    public void init(String account){
        if( this.account == null || this.gameId == null
                || !this.account.equalsIgnoreCase(account)
                || !this.gameId.equals(DataCache.getInstance().importParams.gameId)){
            this.problemList = null;
            this.logList = new HashMap<String, List<RecordLog>>();
        }
        this.account = account;
        this.gameId = DataCache.getInstance().importParams.gameId;
    }

    public boolean problemIsNull(){
        return this.problemList == null;
    }
    public boolean problemIsEmpty(){
        // Throws if the list is still null, so callers check problemIsNull first, as
        // getCurrentProblem does.
        return this.problemList.isEmpty();
    }

    public List<Problem> getProblems(){
        return this.problemList;
    }
    public Problem getCurrentProblem(){
        if( problemIsNull() || problemIsEmpty() ) {
            return null;
        }
        return this.problemList.get(0);
    }

    /**
     * A response total of 0 leaves an empty list if none existed, or keeps the earlier contents. A
     * positive total replaces the list with the response's problems.
     */
    public void setProblems(JsonData response){
        if( problemIsNull() ){
            this.problemList = new ArrayList<Problem>();
        }
        if( response.getTotal() > 0 ){
            this.problemList = response.getProblems();
        }
    }

    public void createProblem(Problem problem){
        // Requires setProblems to have run; the new problem becomes the current one at index 0.
        this.problemList.add(0, problem);
    }

    public void refreshProblem(JsonData response){
        // Swaps the current problem for the first problem in the response; both lists must be
        // non-empty.
        this.problemList.remove(0);
        this.problemList.add(0, response.getProblems().get(0));
    }

    public boolean hasLog(String logKey) {
        return this.logList.containsKey(logKey);
    }
    public List<RecordLog> getLog(String logKey) {
        return this.logList.get(logKey);
    }
    public void setLog(String logKey, List<RecordLog> data) {
        this.logList.put(logKey, data);
    }
    public void addLog(String logKey, RecordLog log) {
        // A missing key gets a new empty list, so the first addLog for a key never fails.
        if( !hasLog(logKey) ){
            List<RecordLog> data = new ArrayList<RecordLog>();
            this.logList.put(logKey, data);
        }
        this.logList.get(logKey).add(log);
    }

}
