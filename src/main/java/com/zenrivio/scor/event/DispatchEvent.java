/*
 * Carries one solidifier event to the rule engine: plain fields filled from a stored Event by
 * EventUtil.toDispatchEvent, plus binary, application and certificate details added from inventory
 * before dispatch. The only constructor takes an EventType and passes its string to EventBase, so
 * every instance is typed as the solidifier event type. No field is validated or derived; each
 * getter returns what the matching setter stored, and unset fields stay null, or 0 for
 * eventAutoId.
 */
package com.zenrivio.scor.event;

import com.zenrivio.orion.response.event.EventBase;

public class DispatchEvent extends EventBase  {
	
	private long eventAutoId;
	private String evtFileName;
	private String evtRegKeyName;
	private String evtProgName;
	private String evtUserName;
	private String evtDisplayKey;
	private String evtProcessId;
        private String hostName;
        /**
         * Kept as a String; no parsing or time-zone handling happens here.
         */
        private String detectedUTC;
        private String  evtFileMd5;
        private String  evtFileSha1;
        /**
         * EventDispatcherInternalTask fills this from the inventory binary's SHA-256 when it is
         * null or empty and inventory has one.
         */
        private String  evtFileSha256;
        /**
         * Rules naming evtDenyReason are rewritten by DenyReasonEqualsToOperator; the dispatcher's
         * property-to-column map has an entry for evtDenyReasonId but none for this field.
         */
        private String  evtDenyReason;
        private String  evtDenyReasonId;
        private String  evtParProcName;
        private String  evtFileType;
        private String  evtProcessSHA1;
        private String  evtProcessSHA256;
        
        
       /**
        * The binary fields below are set by EventDispatcherInternalTask from the inventory binary
        * whose SHA-1 matches evtFileSha1; when no such binary is found that task leaves them as
        * they were.
        */
       private String binaryAppName;
       /**
        * Holds display text, not a timestamp: the first-seen time formatted as "MMM dd HH:mm:ss a"
        * and then HTML-escaped.
        */
       private String binaryFirstSeenTime;
       private String binaryFirstSeenHost;
       /**
        * Subject of the binary's certificate, set together with binaryCertSHA1 only when the
        * certificate lookup returns a record.
        */
       private String binaryCertName;
       private String binaryCertSHA1;
       
       public String getBinaryAppName() {
        return binaryAppName;
    }

    public void setBinaryAppName(String binaryAppName) {
        this.binaryAppName = binaryAppName;
    }

    public String getBinaryFirstSeenTime() {
        return binaryFirstSeenTime;
    }

    public void setBinaryFirstSeenTime(String binaryFirstSeenTime) {
        this.binaryFirstSeenTime = binaryFirstSeenTime;
    }

    public String getBinaryFirstSeenHost() {
        return binaryFirstSeenHost;
    }

    public void setBinaryFirstSeenHost(String binaryFirstSeenHost) {
        this.binaryFirstSeenHost = binaryFirstSeenHost;
    }

    public String getBinaryCertName() {
        return binaryCertName;
    }

    public void setBinaryCertName(String binaryCertName) {
        this.binaryCertName = binaryCertName;
    }

    public String getBinaryCertSHA1() {
        return binaryCertSHA1;
    }

    public void setBinaryCertSHA1(String binaryCertSHA1) {
        this.binaryCertSHA1 = binaryCertSHA1;
    }
       public String getEvtProcessSHA1() {
        return evtProcessSHA1;
    }

    public String getEvtDenyReasonId() {
        return evtDenyReasonId;
    }

    public void setEvtDenyReasonId(String evtDenyReasonId) {
        this.evtDenyReasonId = evtDenyReasonId;
    }

    public void setEvtProcessSHA1(String evtProcessSHA1) {
	this.evtProcessSHA1 = evtProcessSHA1;
    }

      /**
       * Single-constant enum whose toString gives the event-type string used both for the
       * EventBase type and for looking up rule conditions; rule property names in
       * EventDispatcherInternalTask are this string plus a dot and a field name.
       */
      public  static enum  EventType {
	  SOLIDIFIER_EVENTS 
	  {
	  	public String toString(){
			return "scor_solidifierEventsType";
		}
	  }
	  
      }

        
        /**
         * The type string comes from toString, not name(), so the EventBase type is
         * "scor_solidifierEventsType" rather than the constant's name.
         */
        public DispatchEvent (EventType eventType) {
        super(eventType.toString());
        
    }
	public String getEvtFileName() {
		return evtFileName;
	}

	public void setEvtFileName(String evtFileName) {
		this.evtFileName = evtFileName;
	}

	public String getEvtDisplayKey() {
		return evtDisplayKey;
	}

	public void setEvtDisplayKey(String evtDisplayKey) {
		this.evtDisplayKey = evtDisplayKey;
	}

	public String getEvtProgName() {
		return evtProgName;
	}

	public void setEvtProgName(String evtProgName) {
		this.evtProgName = evtProgName;
	}

	public String getEvtRegKeyName() {
		return evtRegKeyName;
	}

	public void setEvtRegKeyName(String evtRegKeyName) {
		this.evtRegKeyName = evtRegKeyName;
	}

	public String getEvtUserName() {
		return evtUserName;
	}

	public void setEvtUserName(String evtUserName) {
		this.evtUserName = evtUserName;
	}

	public long getEventAutoId() {
		return eventAutoId;
	}

	public void setEventAutoId(long eventAutoId) {
		this.eventAutoId = eventAutoId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getDetectedUTC() {
		return detectedUTC;
	}

	public void setDetectedUTC(String detectedUTC) {
		this.detectedUTC = detectedUTC;
	}

	public String getEvtProcessId() {
		return evtProcessId;
	}

	public void setEvtProcessId(String evtProcessId) {
		this.evtProcessId = evtProcessId;
	}

	public String getEvtFileMd5() {
		return evtFileMd5;
	}

	public void setEvtFileMd5(String evtFileMd5) {
		this.evtFileMd5 = evtFileMd5;
	}

	public String getEvtFileSha1() {
		return evtFileSha1;
	}

	public void setEvtFileSha1(String evtFileSha1) {
		this.evtFileSha1 = evtFileSha1;
	}

	public String getEvtDenyReason() {
		return evtDenyReason;
	}

	public void setEvtDenyReason(String evtDenyReason) {
		this.evtDenyReason = evtDenyReason;
	}

	public String getEvtParProcName() {
		return evtParProcName;
	}

	public void setEvtParProcName(String evtParProcName) {
		this.evtParProcName = evtParProcName;
	}

	public String getEvtFileType() {
		return evtFileType;
	}

	public void setEvtFileType(String evtFileType) {
		this.evtFileType = evtFileType;
	}

	public String getEvtFileSha256() {
		return evtFileSha256;
	}

	public void setEvtFileSha256(String evtFileSha256) {
		this.evtFileSha256 = evtFileSha256;
	}

	public String getEvtProcessSHA256() {
		return evtProcessSHA256;
	}

	public void setEvtProcessSHA256(String evtProcessSHA256) {
		this.evtProcessSHA256 = evtProcessSHA256;
	}
        
        
}
