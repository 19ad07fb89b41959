package brasaria.android.pay;

/** One charge as the game asks for it; the combined price is in cents. */
public class Brasaria_ChargeInfo {
	private final String OrderId;
	private final String PropName;
	private final String PropCount;
	private final String CombinePrice;

	public Brasaria_ChargeInfo(String orderId, String propName, String propCount, String combinePrice) {
		OrderId = orderId;
		PropName = propName;
		PropCount = propCount;
		CombinePrice = combinePrice;
	}

	public String getOrderId() {
		return OrderId;
	}

	public String getPropName() {
		return PropName;
	}

	public String getPropCount() {
		return PropCount;
	}

	public String getCombinePrice() {
		return CombinePrice;
	}
}
