package backend;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Affiliation;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Occupant;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.response.ServerErrorResponses;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.stanza.StanzaErrorCondition;
import org.apache.vysper.xmpp.stanza.StanzaErrorType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The room configuration form (XEP-0045 muc#owner) that Vysper 0.7's MUC module lacks: an owner
 * gets the form with the fields XmppConnectionManager.createRoom answers, and the submitted answer
 * sets the room's owners, persistence, members-only and password. Vysper's rooms fix their types
 * when made, so a changed room is made anew with the same occupants and affiliations. Logging,
 * invitations, reserved and changeable nicks and room registration are offered and accepted but
 * not enforced (Vysper has no such settings).
 */
class RoomConfigHandler extends DefaultIQHandler {
    private static final String NS = "http://jabber.org/protocol/muc#owner";
    private static final String XDATA = "jabber:x:data";
    private final Conference conference;

    RoomConfigHandler(Conference conference) {
        this.conference = conference;
    }

    @Override
    protected boolean verifyNamespace(Stanza stanza) {
        return verifyInnerNamespace(stanza, NS);
    }

    @Override
    protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext server, SessionContext session) {
        Room room = conference.findRoom(stanza.getTo());
        if (room == null || room.getAffiliations().getAffiliation(stanza.getFrom()) != Affiliation.Owner) {
            return error(stanza, room == null ? StanzaErrorCondition.ITEM_NOT_FOUND : StanzaErrorCondition.FORBIDDEN);
        }
        // built by hand: Vysper's DataFormEncoder always adds <reported/>, and Smack takes a data
        // form with reported data for a search result, not a form
        StanzaBuilder b = StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT, stanza.getID())
                .startInnerElement("query", NS).startInnerElement("x", XDATA).addAttribute("type", "form");
        field(b, "FORM_TYPE", "hidden", "http://jabber.org/protocol/muc#roomconfig");
        field(b, "muc#roomconfig_roomowners", "jid-multi", stanza.getFrom().getBareJID().getFullQualifiedName());
        field(b, "muc#roomconfig_persistentroom", "boolean", bool(room.isRoomType(RoomType.Persistent)));
        field(b, "muc#roomconfig_membersonly", "boolean", bool(room.isRoomType(RoomType.MembersOnly)));
        field(b, "muc#roomconfig_allowinvites", "boolean", "0");
        field(b, "muc#roomconfig_passwordprotectedroom", "boolean", bool(room.isRoomType(RoomType.PasswordProtected)));
        field(b, "muc#roomconfig_roomsecret", "text-private", room.getPassword());
        field(b, "muc#roomconfig_enablelogging", "boolean", "0");
        field(b, "x-muc#roomconfig_reservednick", "boolean", "0");
        field(b, "x-muc#roomconfig_canchangenick", "boolean", "1");
        field(b, "x-muc#roomconfig_registration", "boolean", "0");
        return b.endInnerElement().endInnerElement().build();
    }

    @Override
    protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext server, SessionContext session) {
        Room room = conference.findRoom(stanza.getTo());
        if (room == null || room.getAffiliations().getAffiliation(stanza.getFrom()) != Affiliation.Owner) {
            return error(stanza, room == null ? StanzaErrorCondition.ITEM_NOT_FOUND : StanzaErrorCondition.FORBIDDEN);
        }
        Map<String, List<String>> answer = new HashMap<>();
        try {
            XMLElement x = stanza.getSingleInnerElementsNamed("query", NS).getSingleInnerElementsNamed("x", XDATA);
            if (x == null || "cancel".equals(x.getAttributeValue("type"))) return result(stanza);
            for (XMLElement f : x.getInnerElementsNamed("field")) {
                List<String> values = new ArrayList<>();
                for (XMLElement v : f.getInnerElementsNamed("value")) {
                    XMLText t = v.getInnerText();
                    values.add(t == null ? "" : t.getText());
                }
                answer.put(f.getAttributeValue("var"), values);
            }
        } catch (Exception e) {
            return error(stanza, StanzaErrorCondition.BAD_REQUEST);
        }

        EnumSet<RoomType> types = room.getRoomTypes();
        types.removeAll(EnumSet.of(RoomType.Persistent, RoomType.Temporary, RoomType.MembersOnly, RoomType.Open,
                RoomType.PasswordProtected, RoomType.Unsecured));
        boolean persistent = isTrue(answer, "muc#roomconfig_persistentroom", room.isRoomType(RoomType.Persistent));
        boolean membersOnly = isTrue(answer, "muc#roomconfig_membersonly", room.isRoomType(RoomType.MembersOnly));
        boolean password = isTrue(answer, "muc#roomconfig_passwordprotectedroom", room.isRoomType(RoomType.PasswordProtected));
        types.add(persistent ? RoomType.Persistent : RoomType.Temporary);
        types.add(membersOnly ? RoomType.MembersOnly : RoomType.Open);
        types.add(password ? RoomType.PasswordProtected : RoomType.Unsecured);

        conference.deleteRoom(room.getJID());
        Room made = conference.createRoom(room.getJID(), room.getName(), types.toArray(new RoomType[0]));
        if (password) {
            List<String> secret = answer.get("muc#roomconfig_roomsecret");
            made.setPassword(secret == null || secret.isEmpty() ? room.getPassword() : secret.get(0));
        }
        for (Occupant o : room.getOccupants()) {
            Affiliation a = room.getAffiliations().getAffiliation(o.getJid());
            if (a != null) made.getAffiliations().add(o.getJid().getBareJID(), a);
        }
        List<String> owners = answer.get("muc#roomconfig_roomowners");
        if (owners != null) {
            for (String owner : owners) {
                made.getAffiliations().add(EntityImpl.parseUnchecked(owner).getBareJID(), Affiliation.Owner);
            }
        }
        for (Occupant o : room.getOccupants()) {
            made.addOccupant(o.getJid(), o.getNick());
        }
        return result(stanza);
    }

    private static boolean isTrue(Map<String, List<String>> answer, String var, boolean was) {
        List<String> v = answer.get(var);
        if (v == null || v.isEmpty()) return was;
        return "1".equals(v.get(0)) || "true".equals(v.get(0));
    }

    private static String bool(boolean b) {
        return b ? "1" : "0";
    }

    private static void field(StanzaBuilder b, String var, String type, String value) {
        b.startInnerElement("field", XDATA).addAttribute("var", var).addAttribute("type", type);
        if (value != null) b.startInnerElement("value", XDATA).addText(value).endInnerElement();
        b.endInnerElement();
    }

    private static Stanza result(IQStanza stanza) {
        return StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT, stanza.getID()).build();
    }

    private static Stanza error(IQStanza stanza, StanzaErrorCondition condition) {
        return ServerErrorResponses.getStanzaError(condition, stanza, StanzaErrorType.CANCEL, null, null, null);
    }
}
