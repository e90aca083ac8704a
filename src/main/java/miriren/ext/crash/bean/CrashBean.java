/*
 * Holds one crash entry's title, time, message and file path; all four are set in the constructor
 * and only the message can be changed afterwards.
 */
package miriren.ext.crash.bean;

import java.io.Serializable;

public class CrashBean implements Serializable
{
    private Long time;

    private String title;

    private String message;

    private String filepath;

    public CrashBean(String title, Long time, String message, String filepath)
    {
        this.time = time;
        this.title = title;
        this.message = message;
        this.filepath = filepath;
    }

    public String getFilepath()
    {
        return filepath;
    }

    public String getMessage()
    {
        return message;
    }

    public Long getTime()
    {
        return time;
    }

    public String getTitle()
    {
        return title;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * The text leaves out time, so two entries that differ only in time print the same.
     */
    @Override
    public String toString()
    {
        return "CrashBean{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", filepath='" + filepath + '\'' +
                '}';
    }
}
