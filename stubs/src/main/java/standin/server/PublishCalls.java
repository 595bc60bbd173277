package standin.server;

// Part of the server stand-in (see ServerStandIn): the publishing calls. A technical portfolio is
// an application interface object (type IDCTechnicalPortfolio) and a portfolio dataset
// (TCPublishingTechnicalPortfolio). Generating it records on the interface object the portfolio
// dataset (by IMAN_TCPublishedPortfolio, which the explorer's viewer lists), the top lines' objects
// and the transfer mode named by the role's preference; updating records the dataset again; a
// portfolio's child pages are the datasets of its configured-page relation. Hooked from Store()
// and Services.call.

import static standin.server.Wire.bytes;
import static standin.server.Wire.text;

import java.util.*;

final class PublishCalls
{
    static void seed(Store store)
    {
        store.type("IDCTechnicalPortfolio", "AppInterface", "IMAN_TCPublishedPortfolio:9:a", "portfolio_targets:9:a", "transfer_mode:8:32");
        store.factories.put("IDCTechnicalPortfolio", "AppInterface");
        store.texts.put("IDCTechnicalPortfolio.IMAN_TCPublishedPortfolio", "Published portfolio");
        store.texts.put("IDCTechnicalPortfolio.portfolio_targets", "Portfolio targets");
        store.type("TCPublishingTechnicalPortfolio", "Dataset", "IMAN_PortfolioConfiguredPage:9:a");
        store.factories.put("TCPublishingTechnicalPortfolio", "Dataset");
        store.preference("TechnicalPortfolioRoles", "Design");
        store.preference("TechnicalPortfolioTransferMode_Design", "ConfiguredDataExportDefault");
    }

    /** Answers a call on an application interface object or its type; Services.UNKNOWN for any other. */
    static Object call(Services sv, Store store, String iface, String op, Object[] p, Map<Integer, Object> out)
    {
        if (!iface.equals("ICCTAppInterface")) {
            return Services.UNKNOWN;
        }
        switch (op) {
            case "create": {
                // As the portfolio operation sends them: the interface type, the name, the description.
                String type = text(((Map<?, ?>) p[0]).get("string_value"));
                String made = store.create(store.types.containsKey(type) ? type : "AppInterface",
                                           "object_name", text(((Map<?, ?>) p[1]).get("string_value")),
                                           "object_desc", text(((Map<?, ?>) p[2]).get("string_value")),
                                           "owning_user", sv.user, "owning_group", sv.group);
                out.put(3, bytes(made));
                out.put(4, bytes(store.typeUidOf(made)));
                return null;
            }
            case "generatePortfolio": {
                String idc = text(p[0]);
                store.set(idc, "portfolio_targets", Wire.texts(p[1]));
                store.set(idc, "transfer_mode", Collections.singletonList(text(((Map<?, ?>) p[2]).get("string_value"))));
                store.set(idc, "IMAN_TCPublishedPortfolio", Collections.singletonList(text(p[3])));
                return null;
            }
            case "updatePortfolio":
                store.set(text(p[0]), "IMAN_TCPublishedPortfolio", Collections.singletonList(text(p[1])));
                return null;
            case "getPortfolioChildPages":
                out.put(2, Wire.bytesList(store.values(text(p[1]), "IMAN_PortfolioConfiguredPage")));
                return null;
            default:
                return Services.UNKNOWN;
        }
    }
}
