/*
 * Maps one row of the "download" table to a Java object. Each annotated public field is bound to a
 * column, and SCHEMA builds the table definition from these annotations for the database helper
 * and the content provider. Step and Status2 hold the integer codes stored in d_step and d_status.
 * ColumnNames repeats the column strings for use in queries and inserts.
 */
package com.privarex.industry.business.download;

import com.privarex.industry.business.database.recordvideo.Entry;
import com.privarex.industry.business.database.recordvideo.EntrySchema;

@Entry.Table("download")
public class DownInfoEntry extends Entry {
	
	@Column("d_token")
	public			String			token;
	
	
	@Column("d_type")
	public			int				typeFlag;
	
	
	@Column("d_name")
	public			String			name;
	
	
	@Column("d_downurl")
	public			String			downUrl;
	
	
	@Column("d_savepath")
	public			String			savepath;
	
	
	@Column("d_thumbpath")
	public			String			thumbnailPath;

	@Column("d_serverid")
	public			String			serverID;

	@Column("d_servername")
	public			int				servername;
	
	
	@Column("d_step")
	public			int				step;
	
	
	@Column("d_status")
	public			int				status;
	
	
	@Column("d_totalsize")
	public			long			totalsize;
	
	
	@Column("d_donesize")
	public			long			donesize;
	
	
	@Column("d_convertsize")
	public			long			convertsize;
	
	
	@Column("d_starttime")
	public			long			starttime;
	
	@Column("d_donetime")
	public			long			donetime;
	
	/**
	 * Stage codes stored in step. DownloadClient's finished-download query matches the literal 9,
	 * so DONE must keep that value or finished rows stop being found.
	 */
	public static final class		Step {
		public static final int		NONE			= 0;
		public static final int		DOWNLOAD		= 1;
		public static final int		CONVERT			= 2;
		public static final int		DONE			= 9;
	}
	
	/**
	 * Status codes stored in status. The client's finished-download query excludes the literal 7,
	 * which is CANCELED here, so renumbering these codes changes what that query returns.
	 */
	public static final class		Status2 {
		public static final int		IDLE				= 0;
		public static final int		WAITING				= 1;
		public static final int		DOWNLOADING			= 2;
		public static final int		PAUSED				= 3;
		public static final int		CONVERTING			= 4;
		public static final int		FINISHED			= 5;
		public static final int		FAILED				= 6;
		public static final int		CANCELED			= 7;
		public static final int		REMOVED				= 8;
	}


	public static final class		ColumnNames extends Columns {		
		public static final String	TOKEN				= "d_token";
		public static final String	TYPE				= "d_type";
		public static final String	NAME				= "d_name";
		public static final String	DOWN_URL			= "d_downurl";
		public static final String	SAVE_PATH			= "d_savepath";
		public static final String	SERVER_ID			= "d_serverid";
		public static final String	SERVER_NAME			= "d_servername";
		                                                
		public static final String	STEP				= "d_step";
		public static final String	STATUS				= "d_status";
                                                        
		public static final String	TOTAL_SIZE			= "d_totalsize";
		public static final String	DONE_SIZE			= "d_donesize";
		public static final String	CONVERT_SIZE		= "d_convertsize";
		public static final String	START_TIME			= "d_starttime";
		public static final String	DONE_TIME			= "d_donetime";
		public static final String	THUMB_PATH			= "d_thumbpath";
	}
	
	/**
	 * Built once from this class's annotations and shared by the provider mapping and by the
	 * database helper's create and drop calls.
	 */
	public static final		EntrySchema	SCHEMA			= new EntrySchema(DownInfoEntry.class);
}
