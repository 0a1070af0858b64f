/*
 * Builds, for each media kind (0 photo, 1 music, 2 video), the application-wide list of
 * directories that hold that kind's files. Each branch first fills the kind's file list through
 * its file store. It then walks the files, takes each file's parent path and that path's last
 * segment, and appends a map with dir_name, dir_path and dir_file_count for any name not already
 * listed. totalFileCount supplies the count by rescanning the whole file list for exact
 * parent-path matches. The three branches differ only in the lists and store they use.
 */
package com.Torrolix.MediaShare;

import com.Torrolix.MultiScreen3.MultiScreenApplication;

import java.util.HashMap;

public class DirScanner {
	private MediaShareActivity  ati;	
	
	//构造函数
	DirScanner(MediaShareActivity ms)	{
		ati = ms;
	}
	
	//获取所有待分享媒体的目录
	public void getMediaDir() {
		// Each call appends to the shared lists; a name already present is not added again.
		getMediaDir(0);
		getMediaDir(1);
		getMediaDir(2);
	}
	
	//根据媒体类型获取待分享目录
	public void getMediaDir(int iType)	{
		if(iType == 0) {
			PhotoFileStore pf = new PhotoFileStore(ati);
			if(pf != null) {
				pf.GetPhoto(MultiScreenApplication.m_photoFileList);
			}
			
			String dir2 = null;
			String fileDir = null, filePath = null;
			String dirPath = null;
			int photoCount = 0;
			boolean flg = false;
			String tmpname = null;
			for(int i = 0; i < MultiScreenApplication.m_photoFileList.size(); i++) {
				HashMap<String,Object> srcMap = new HashMap<String,Object>();
				srcMap = MultiScreenApplication.m_photoFileList.get(i);
				filePath = (String)srcMap.get("file_path");
				// Example: "/sdcard/DCIM/Camera/a.jpg" gives dirPath "/sdcard/DCIM/Camera" and
				// fileDir "Camera"; a path with no "/" makes substring throw.
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); //获取文件路径中的目录路径
				fileDir = dirPath.substring(dirPath.lastIndexOf("/") + 1 ); // 获取路径中的文件目录
				flg = false;

				// dir2 is the last name added, so a run of files from the directory just added
				// skips the list search.
				if(!fileDir.equals(dir2)) {
					// The search compares names only, so "/a/Camera" and "/b/Camera" yield one
					// entry, carrying the path and count of whichever appears first.
					for(int j = 0; j < MultiScreenApplication.m_photoDirList.size(); j++) {
						HashMap<String,Object> tmpMap = new HashMap<String,Object>();
						tmpMap = MultiScreenApplication.m_photoDirList.get(j);
						tmpname = (String)tmpMap.get("dir_name");

						if(fileDir.equals(tmpname)) {
							flg = true;
						}
					}
					if(flg == false) {
						
						HashMap<String, Object> tmpMap;
						
						// Each new directory triggers a full pass over the file list, so the scan
						// grows with directories times files.
						photoCount = totalFileCount(dirPath, iType);
						tmpMap = new HashMap<String, Object>();
						tmpMap.put("dir_name", fileDir);
						tmpMap.put("dir_path", dirPath);
						// Stored as an Integer; DirListActivity shows it through toString.
						tmpMap.put("dir_file_count", photoCount);
						MultiScreenApplication.m_photoDirList.add(tmpMap);
						dir2 = fileDir;	
					}
					
				}
			}
		
		} else if(1 == iType)	{
			// Same steps as the photo branch, using the music store and lists.
			MusicFileStore mf = new MusicFileStore(ati);
			if(mf != null) {
				mf.GetMusic(MultiScreenApplication.m_musicFileList);
			}

			String dir2 = null;
			String fileDir , filePath = null;
			String dirPath  = null;
			int photoCount = 0;
			boolean flg = false;
			String tmpname = null;
			for(int i = 0; i < MultiScreenApplication.m_musicFileList.size(); i++) {
				HashMap<String,Object> srcMap = new HashMap<String,Object>();
				srcMap = MultiScreenApplication.m_musicFileList.get(i);
				filePath = (String)srcMap.get("file_path");
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); //获取文件路径中的目录路径
				fileDir = dirPath.substring(dirPath.lastIndexOf("/") +1  ); // 获取路径中的文件目录
				flg = false;

				if(!fileDir.equals(dir2)) {
					for(int j = 0; j < MultiScreenApplication.m_musicDirList.size(); j++) {
						HashMap<String,Object> tmpMap = new HashMap<String,Object>();
						tmpMap = MultiScreenApplication.m_musicDirList.get(j);
						tmpname = (String)tmpMap.get("dir_name");

						if(fileDir.equals(tmpname)) {
							flg = true;
						}
					}
					if(flg == false) {

						HashMap<String, Object> tmpMap;

						photoCount = totalFileCount(dirPath, iType);
						tmpMap = new HashMap<String, Object>();
						tmpMap.put("dir_name", fileDir);
						tmpMap.put("dir_path", dirPath);
						tmpMap.put("dir_file_count", photoCount);
						MultiScreenApplication.m_musicDirList.add(tmpMap);
						dir2 = fileDir;	
					}

				}
			}

		} else if(2 == iType)	{
			// Same steps as the photo branch, using the video store and lists.
			VideoFileStore vf = new VideoFileStore(ati);
			if(vf != null) {
				vf.GetVideo(MultiScreenApplication.m_videoFileList);
			}
			String dir2 = null;
			String fileDir,filePath = null;
			String dirPath = null;
			int photoCount = 0;
			boolean flg = false;
			String tmpname = null;
			for(int i = 0; i < MultiScreenApplication.m_videoFileList.size(); i++) {
				HashMap<String,Object> srcMap = new HashMap<String,Object>();
				srcMap = MultiScreenApplication.m_videoFileList.get(i);
				filePath = (String)srcMap.get("file_path");
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); //获取文件路径中的目录路径
				fileDir = dirPath.substring(dirPath.lastIndexOf("/") +1 ); // 获取路径中的文件目录
				flg = false;

				if(!fileDir.equals(dir2)) {
					for(int j = 0; j < MultiScreenApplication.m_videoDirList.size(); j++) {
						HashMap<String,Object> tmpMap = new HashMap<String,Object>();
						tmpMap = MultiScreenApplication.m_videoDirList.get(j);
						tmpname = (String)tmpMap.get("dir_name");

						if(fileDir.equals(tmpname)) {
							flg = true;
						}
					}
					if(flg == false) {

						HashMap<String, Object> tmpMap;

						photoCount = totalFileCount(dirPath, iType);
						tmpMap = new HashMap<String, Object>();
						tmpMap.put("dir_name", fileDir);
						tmpMap.put("dir_path", dirPath);
						tmpMap.put("dir_file_count", photoCount);
						MultiScreenApplication.m_videoDirList.add(tmpMap);
						dir2 = fileDir;	
					}
				}
			}
		}
	}
	
	//获取特定的文件目录下特定类型媒体文件的总数
	private int totalFileCount(String dir, int type)	{
		int count = 0;
		
		String filePath;
		String dirPath;
		if(type == 0)	{
			for(int i = 0; i < MultiScreenApplication.m_photoFileList.size(); i++)	{
				HashMap<String,Object> tmpMap = new HashMap<String,Object>();
				tmpMap = MultiScreenApplication.m_photoFileList.get(i);
				filePath = (String)tmpMap.get("file_path");
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); 
				if(dirPath.equals(dir)) {
					count ++;
				}
			}
		}

		else if(1 == type)	{
			for(int i = 0; i < MultiScreenApplication.m_musicFileList.size(); i++)	{
				HashMap<String,Object> tmpMap = new HashMap<String,Object>();
				tmpMap = MultiScreenApplication.m_musicFileList.get(i);
				filePath = (String)tmpMap.get("file_path");
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); 
				if(dirPath.equals(dir)) {
					count ++;
				}
			}
		}
		
		else if(2 == type)	{
			for(int i = 0; i < MultiScreenApplication.m_videoFileList.size(); i++)	{
				HashMap<String,Object> tmpMap = new HashMap<String,Object>();
				tmpMap = MultiScreenApplication.m_videoFileList.get(i);
				filePath = (String)tmpMap.get("file_path");
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); 
				if(dirPath.equals(dir)) {
					count ++;
				}
			}
		}
		
		return count;
	}
}
