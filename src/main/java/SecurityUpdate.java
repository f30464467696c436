/*
 * Deletes log4j jars, two classes and a war file from fixed locations under the install directory
 * given on the command line, then edits two text files in place. Both edits follow one pattern:
 * readFile loads the file as a list of lines, the caller builds a filtered copy, and writeFilePath
 * overwrites the original with it. Each step catches and prints its own errors, so one failure
 * leaves the rest to run.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

class SecurityUpdate
{
	/**
	 * Set by startUpdate and prefixed to every path the other methods use, so it must be set
	 * before they run.
	 */
	String strInstallDir = "";
	public static void main(String args[]){


		// Only the first argument is used, as the install directory.
		if(args != null && args.length>0){
			SecurityUpdate obj = new SecurityUpdate();
			obj.startUpdate(args[0]);
		}else{
			System.out.println("USAGE: java SecurityUpdate <eG Install Dir");
		}
	}

	public void startUpdate(String eghome){
		strInstallDir = eghome;
		removeFile(strInstallDir + "/manager/tomcat/webapps/rumcollector.war");
		removeFile(strInstallDir + "/manager/tomcat/webapps/final/WEB-INF/classes/com/egurkha/Log4JInitServlet.class");
		removeFile(strInstallDir + "/manager/tomcat/webapps/rumcollector/WEB-INF/classes/com/eg/ConfigChangeListener.class");
		removeFile(strInstallDir + "/manager/tomcat/webapps/rumcollector/WEB-INF/lib/log4j.jar");
		removeFile(strInstallDir + "/lib/log4j.jar");
		removeFile(strInstallDir + "/bin/log4j.jar");
		removeFile(strInstallDir + "/manager/lib/log4j.jar");
		// A missing file is left untouched, because readFile then returns an empty list and the
		// rewrite is skipped.
		removeFromClasspath();
		removeFromXml();
	}

	public void removeFromXml(){
		try{
			ArrayList newList = new ArrayList();
			String strFilePath = strInstallDir + "/manager/tomcat/webapps/final/WEB-INF/web.xml";
			ArrayList aList = readFile(strFilePath);
			if(aList != null && aList.size() >0)
			{
				int iSize  = aList.size();
				boolean bDelete = false;
				// Skip each servlet / servlet-mapping block whose following line names Log4JInitServlet
				for(int i=0; i <iSize; i++)
				{
					String str = (String)aList.get(i);
					String str2 = "";
					if(i + 1 < iSize)
						str2 = (String)aList.get(i+1);
		
					// The test looks one line ahead, so the opening tag before the name line is
					// dropped too; e.g. <servlet>, <servlet-name>Log4JInitServlet</servlet-name>,
					// <servlet-class>..., </servlet> are all removed.
					if(str2 != null && str2.indexOf("Log4JInitServlet") > -1)
								bDelete = true;
					if(!bDelete)
						newList.add(str);
							
					// The closing tag is tested after the add, so the closing line is dropped
					// before copying resumes.
					if(str != null &&  str.indexOf("</servlet>") > -1  && bDelete)
						bDelete = false;
					if(str != null &&  str.indexOf("</servlet-mapping>") > -1  && bDelete)
						bDelete = false;
				}

				writeFilePath(strFilePath,newList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void removeFromClasspath(){
		try{
			String STR_CLASSPATH="$EG_HOME/lib/log4j.jar";
			ArrayList newList = new ArrayList();
			String strFilePath = strInstallDir + "/bin/start_manager";
			ArrayList aList = readFile(strFilePath);
			System.out.println("aList ______ " + aList);
			if(aList != null && aList.size() >0)
			{
				int iSize  = aList.size();
				for(int i=0; i <iSize; i++)
				{
					String str = (String)aList.get(i);
		
					// Removes the first occurrence per line of the entry with its trailing colon,
					// e.g. A=$EG_HOME/lib/a.jar:$EG_HOME/lib/log4j.jar:$EG_HOME/lib/b.jar becomes
					// A=$EG_HOME/lib/a.jar:$EG_HOME/lib/b.jar; an entry without a colon after it
					// stays.
					if(str != null &&  str.indexOf(STR_CLASSPATH+":") > -1)
					{
						String strOne = str.substring(0,str.indexOf(STR_CLASSPATH+":"));
						String strTwo = str.substring((str.indexOf(STR_CLASSPATH+":")+(STR_CLASSPATH+":").length()));

						str = strOne + strTwo;

					}
					newList.add(str);
				}

				writeFilePath(strFilePath,newList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void removeFile(String str){
		try{
			File file = new File(str);
			// A missing file is skipped silently; only a failed delete is reported.
			if(file != null && file.exists())
			{
				if(!file.delete())
					System.out.println("Unable to delete the file " + str);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns the lines without terminators; on a read error it prints it and returns what was
	 * read so far.
	 */
	private ArrayList readFile(String strFilePath ){
		ArrayList aList	=new ArrayList();
		try {
			BufferedReader br = null;
			String strData="";
			try {
				System.out.println("filepath ____ " + strFilePath);
				br = new BufferedReader(new InputStreamReader(new FileInputStream(strFilePath)));
				System.out.println("br ____ " + br);
				while ((strData = br.readLine()) != null)
				{
					aList.add(strData);
				}
			} finally{
				if(br != null)
					br.close();
			}
		} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
				System.out.println("Unable to find the file" + fnfe);
		}catch (IOException e){
				e.printStackTrace();
		}

		return aList;
	}

	/**
	 * Truncates the file and writes each line plus the platform line separator; returns false
	 * after printing the error if opening or writing fails.
	 */
	private boolean writeFilePath(String filePath,ArrayList list){
		BufferedWriter out=null;
		try{
	 		out  = new BufferedWriter(new OutputStreamWriter (new FileOutputStream(filePath)));
			try{
				
				if(list != null && list.size()>0)
				{
					for(int i=0; i<list.size(); i++)
					{
						out.write((String)list.get(i));
						out.newLine();
					}
				}

			}finally{
				// Closing flushes the buffered text.
				out.close();
			}
			return true;
		
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("Cant able to write file...."+e);
			return false;
		}
	}

}
