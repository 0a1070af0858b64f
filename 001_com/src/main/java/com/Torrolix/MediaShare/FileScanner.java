/*
 * Collects the files of one media kind whose parent directory name appears in a comma-separated
 * list, the format DirListActivity saves. The matches go into that kind's current list, which is
 * then passed to the matching WriteXml creator. The full file list is loaded through the file
 * store only when it is still empty, so a list already filled elsewhere is reused. Matching uses
 * the last directory name only.
 */
package com.Torrolix.MediaShare;

import android.util.Log;

import com.Torrolix.MultiScreen3.MultiScreenApplication;

import java.util.HashMap;

public class FileScanner {
	private MediaShareActivity  ati;
	
	FileScanner(MediaShareActivity ms)	{
		ati = ms;
	}
	
	public void getMediaFile(int iType, String dir)	{
		// An empty selection returns before anything is scanned or written; a null dir would throw
		// here.
		if(dir.length() == 0)	{
			return;
		}
		
		if(iType == 0) {
			if(MultiScreenApplication.m_photoFileList.isEmpty()) {
				PhotoFileStore pf = new PhotoFileStore(ati);
				if(pf != null)
					pf.GetPhoto(MultiScreenApplication.m_photoFileList);
			}
			
			String filePath = null;
			String dirPath = null;
			String dirname;
			String tmpName[];
			for (int i = 0; i < MultiScreenApplication.m_photoFileList.size(); i++) {
				HashMap<String, Object> srcMap = new HashMap<String, Object>();
				srcMap = MultiScreenApplication.m_photoFileList.get(i);
				filePath = (String) srcMap.get("file_path");
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); //获取文件路径中的目录路径
				dirname = dirPath.substring(dirPath.lastIndexOf("/") + 1 );// 获取路径中的文件目录
				// The split result is the same for every file. Example: "Camera,Music," gives
				// ["Camera","Music"], and a file under ".../Camera" matches.
				tmpName = dir.split(",");
				
				for(String name : tmpName)	{
					// The current list is not cleared here, so entries from earlier calls stay,
					// and a name listed twice adds the same file twice.
					if(name.equals(dirname) && srcMap != null)	{
						MultiScreenApplication.m_photoCurrList.add(srcMap);
					}
				}
			}
			
			// The XML is written once, after the whole file list has been scanned.
			WriteXml.XmlphotoFileCreator(MultiScreenApplication.m_photoCurrList);
		}
		
		// These are separate ifs, but because iType holds one value, only one branch runs.
		if(1 == iType) {
			if (MultiScreenApplication.m_musicFileList.isEmpty()) {
				MusicFileStore pf = new MusicFileStore(ati);
				if (pf != null)
					pf.GetMusic(MultiScreenApplication.m_musicFileList);
			}

			String filePath = null;
			String dirPath = null;
			String dirname;
			String tmpName[];
			for (int i = 0; i < MultiScreenApplication.m_musicFileList.size(); i++) {
				HashMap<String, Object> srcMap = new HashMap<String, Object>();
				srcMap = MultiScreenApplication.m_musicFileList.get(i);
				filePath = (String) srcMap.get("file_path");
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); //获取文件路径中的目录路径
				dirname = dirPath.substring(dirPath.lastIndexOf("/") + 1 );// 获取路径中的文件目录
				tmpName = dir.split(",");

				for(String name : tmpName)	{
					if(name.equals(dirname) && srcMap != null)	{
						MultiScreenApplication.m_musicCurrList.add(srcMap);
					}
				}
			}
			
			WriteXml.XmlAudioFileCreator(MultiScreenApplication.m_musicCurrList);
		}
		
		if(2 == iType) {
			if (MultiScreenApplication.m_videoFileList.isEmpty()) {
				VideoFileStore pf = new VideoFileStore(ati);
				if (pf != null)
					pf.GetVideo(MultiScreenApplication.m_videoFileList);
			}

			String filePath = null;
			String dirPath = null;
			String dirname;
			String tmpName[];
			for (int i = 0; i < MultiScreenApplication.m_videoFileList.size(); i++) {
				HashMap<String, Object> srcMap = new HashMap<String, Object>();
				srcMap = MultiScreenApplication.m_videoFileList.get(i);
				filePath = (String) srcMap.get("file_path");
				// The file path itself is used as the log tag.
				Log.d(filePath, "filePath========================"+filePath);
				dirPath = filePath.substring(0, filePath.lastIndexOf("/")); //获取文件路径中的目录路径
				dirname = dirPath.substring(dirPath.lastIndexOf("/") + 1);// 获取路径中的文件目录
				tmpName = dir.split(",");

				for(String name : tmpName)	{
					if(name.equals(dirname) && srcMap != null)	{
						MultiScreenApplication.m_videoCurrList.add(srcMap);
					}
				}
			}
			
			WriteXml.XmlVideoFileCreator(MultiScreenApplication.m_videoCurrList);
		}
	}

}
