/*
 * Checks for a newer plugin release by fetching the project's file list from a web API, comparing
 * the last entry's name with the running version and logging the result. The constructor stores
 * the plugin and version in static fields and runs the query at once on the calling thread.
 * checkVersion reads those statics, so it depends on a constructor having run first.
 */
package com.gmail.bionicrm.microtools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Updater {

	private static MicroTools plugin;
	
	private final int projectId;
	
    private static final String API_NAME_VALUE = "name";

    private static final String API_QUERY = "/servermods/files?projectIds=";
    private static final String API_HOST = "https://api.curseforge.com";

    private static String version;
	
	public Updater(int projectId, MicroTools plugin) {
		this.projectId = projectId;
		Updater.plugin = plugin;
		// Prefixes v so the version compares with release names once their MicroTools prefix is
		// stripped; for example, version 1.2 gives v1.2.
		version = String.format("v%s", plugin.getDescription().getVersion());
		
		query(); //Get the version numbers
	}

	public void query() {
		
        URL url = null;

        try {
            // The host can be overridden with the microtools.updateHost system property, and the
            // project id is appended to the query.
            url = new URL(System.getProperty("microtools.updateHost", API_HOST) + API_QUERY + this.projectId);
        }
        catch (MalformedURLException e) {
        }

        try {
            URLConnection conn = url.openConnection();
            conn.addRequestProperty("User-Agent", "Thanks to Lantern.");

            String response;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                // Only the first line is read, so the whole JSON body must arrive on one line to
                // be parsed.
                response = reader.readLine();
            }

            // An empty body or anything but an array counts as no files.
            Object parsed = JSONValue.parse(response == null ? "" : response);
            JSONArray array = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray();

            if (array.size() > 0) {
                // The last array element is taken as the newest file; for a name like "MicroTools
                // v1.3" the compared string is "v1.3".
                JSONObject latest = (JSONObject) array.get(array.size() - 1);
                String versionName = (String) latest.get(API_NAME_VALUE);

                checkVersion(versionName.replace("MicroTools ", ""), version);
            }

        }
        catch (IOException e) {
        }
		
	}

    public static void checkVersion(String latestVersion, String currentVersion) {
        // Any difference, including an older remote name, is reported as an update, because the
        // strings are compared only for equality.
        if (latestVersion.equals(currentVersion)) {
        	plugin.getLogger().log(Level.INFO, "You have the latest version of MicroTools.");
        }
        else {
        	plugin.getLogger().log(Level.WARNING, String.format("The latest version of Microtools is %s. It is recommended to update!", latestVersion));
        }
    }
	
}
