/*
 * Query operator for deny-reason equality that never produces SQL or a value itself. On each toSql
 * or eval call it picks an EventUtil translation by the first child's property name, compared
 * ignoring case, and hands the work to the expression that translation builds from all children.
 * Nothing is cached, so the replacement is rebuilt from the current children every time.
 */
package com.zenrivio.scor.event;

import com.zenrivio.orion.core.query.sexp.EvalEnvironment;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.sexp.SexpList;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.ToSqlEnvironment;
import com.zenrivio.scor.event.util.EventUtil;

public class DenyReasonEqualsToOperator extends SexpList{
	/**
	 * Property names that select a translation; only toSql checks the SCOR_EVENTS column name.
	 */
	private static final String SCOREVENT_DENYREASON_PROPERTY = "scor_solidifierEventsType.evtDenyReason";
	private static final String SCOREVENT_DENYREASON_TRANS_PROPERTY = "SCOR_EVENTS.EVT_DENY_REASON";
	private static final String EPOEVENT_DENYREASON_PROPERTY = "epoThreatEvent.sc_evtDenyReason";
	public static final String TYPE = "event_eq_deny_reason";

	public String type()
	{
	    return TYPE;
	}
        
        @Override
         public void toSql(ToSqlEnvironment env, StringBuffer buf) throws SexpException
        {
            // Fewer than two children makes requireAtLeastNumChildren fail; the first child is
            // cast to SexpProp unchecked, so any other kind of first child throws
            // ClassCastException.
            requireAtLeastNumChildren(2);
            SexpProp prop = (SexpProp)children().get(0);
            Sexp sexp = null;
            if (EPOEVENT_DENYREASON_PROPERTY.equalsIgnoreCase(prop.getPropName())) {
                sexp = EventUtil.translateSexpFromDenyReasonToDenyReasonIdforEpoEvent(children());
            } else if (SCOREVENT_DENYREASON_PROPERTY.equalsIgnoreCase(prop.getPropName())){
                sexp = EventUtil.translateSexpFromDenyReasonToDenyReasonId(children());
            } else if (SCOREVENT_DENYREASON_TRANS_PROPERTY.equalsIgnoreCase(prop.getPropName())){
               sexp = EventUtil.translateSexpFromTransDenyReasonToDenyReasonId(children()); 
            }else{
                // Any property name not listed above falls back to getSexpToEvalDenyReason.
                sexp = EventUtil.getSexpToEvalDenyReason(children()); 
            }            
            sexp.toSql(env, buf);
        }
            @Override
	public Sexp eval(EvalEnvironment ctx) throws SexpException
	{
	    requireAtLeastNumChildren(2);
            SexpProp prop = (SexpProp)children().get(0);
            Sexp sexp = null;
            if (EPOEVENT_DENYREASON_PROPERTY.equalsIgnoreCase(prop.getPropName())) {
                sexp = EventUtil.translateSexpFromDenyReasonToDenyReasonIdforEpoEvent(children());
            } else if (SCOREVENT_DENYREASON_PROPERTY.equalsIgnoreCase(prop.getPropName())){
                sexp = EventUtil.translateSexpFromDenyReasonToDenyReasonId(children());
            }
            else{
                // There is no branch for the SCOR_EVENTS column name here, so in eval that name
                // takes this fallback.
                sexp = EventUtil.getSexpToEvalDenyReason(children()); 
            }
            return sexp.eval(ctx);
	}
        
         @Override
        public int hashCode() {
            return super.hashCode();
      }
    }
