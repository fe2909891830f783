/*
 * Upload options from a call's JSON: the target URL and the file's field name.
 */
package model;

import com.lt.plugin.IPluginModel;

public class UploadOptions implements IPluginModel {
    public String url;
    /**
     * The multipart field name of the file.
     */
    public String name;
}
