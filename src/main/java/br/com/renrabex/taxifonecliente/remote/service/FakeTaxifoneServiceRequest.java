/*
 * Intercepts the service layer's request method so the app can run against canned XML answers
 * instead of the network. When an instance is switched on, each request is routed by its method
 * name to a fixed XML string declaring ISO-8859-1. The request is logged with its query string and
 * the string is returned; methods without a branch of their own go to the inherited network
 * request. Two static counters, shared by every instance, track consecutive calls: the callStatus
 * one drives a scripted ride that advances one step per poll, and both reset when a different
 * method comes in. When switched off, every call goes straight to the superclass and only its
 * response is logged.
 */
package br.com.renrabex.taxifonecliente.remote.service;

import android.content.Context;
import android.util.Log;

import br.com.renrabex.taxifonecliente.remote.util.LogUtil;

import java.util.Map;

/**
 * Subclass of the real service request that overrides only the request entry point, so callers use
 * it through the same interface as the parent.
 */
public class FakeTaxifoneServiceRequest extends TaxifoneServiceRequest {
	
	/**
	 * Per instance switch, false at construction, so a new instance behaves like the parent until
	 * setEnabled(true) is called; toggling it does not reset the static counters below.
	 */
	private boolean isEnabled = false;

	/**
	 * Read on each request, so the change applies from the next call on; switching off mid-ride
	 * leaves the counters untouched, and switching back on resumes the script from the same step
	 * unless another method resets it.
	 */
	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/**
	 * Counts fake config requests in a row; static, so it is shared by all instances in the
	 * process. It is zeroed whenever a fake request arrives for any other method.
	 */
	private static int configConsecutiveCalls = 0;
	/**
	 * Step index of the scripted ride for callStatus polls, also static and shared. Each fake
	 * callStatus reads it to pick a response and then adds one; any fake request for a method
	 * other than callStatus or radar sets it back to 0, so a new call request starts the script
	 * over.
	 */
	private static int callStatusConsecutiveCalls = 0;
	
	/**
	 * Passes all arguments unchanged to the parent; fake mode starts off.
	 */
	public FakeTaxifoneServiceRequest(String server, int timeoutInSeconds, Context context, String serverToPing) {
		super(server, timeoutInSeconds, context, serverToPing);
	}
	
	/**
	 * Returns raw XML text, chosen by exact, case sensitive match on method; url is only used when
	 * falling through to the parent. Every fake branch logs the method and the parameters rendered
	 * by toQueryString before answering, and the final response is logged on every path.
	 */
	@Override
	protected String tryToRequestUrlUpToMaxAttempts(String url, String method, Map<String, Object> parameters) {
		// Off means a plain pass-through: no counter is touched and no fake request line is
		// logged.
		if (!isEnabled) {
			// Delegates with identical arguments and only adds a debug log of the result.
			String response = super.tryToRequestUrlUpToMaxAttempts(url, method, parameters);
			
			Log.d(LogUtil.getTag(getClass()), "resposta: " + response);
			
			return response;
		}
		
		// Resposta padrão para os métodos que não definem uma resposta fake própria
		String response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>  <response><token></token></response>";

		// Reinicia o contador
		if (!method.equals("callStatus") && !method.equals("radar")) {
			// The reset happens before branching, so a radar request, which has no fake branch and
			// goes to the network below, keeps the ride script in place; for example, polls at
			// steps 0 and 1, then a radar call, then a poll is answered with step 2.
			callStatusConsecutiveCalls = 0;
		}
		// Only a config request keeps this counter growing; any other method, callStatus included,
		// zeroes it first.
		if (!method.equals("config")) {
			configConsecutiveCalls = 0;
		}
		
		if (method.equals("config")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));
			
			// Incremented after the log, so the first config after any other method leaves it at
			// 1.
			configConsecutiveCalls++;

			// Configuration document made of feature flags as 0 or 1, pipe separated option lists,
			// JSON arrays embedded as element text, and tariff and pricing values as decimal
			// strings. The text is identical on every call; the counter does not change it.
			response = 				
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
				"<response>" +
				"<status>1</status><particular>1</particular><empresa>1</empresa>" +
				"<accessibility>0</accessibility>" +
				"<cpf>0</cpf>" +
				"<agenda>1</agenda>" +
				"<centro_custo>1|1,2</centro_custo>" +
				"<rating>1</rating>" +
				"<cancelar>0</cancelar>" +
				"<quarto>0</quarto>" +
				"<maxbagagens>0</maxbagagens>" +
				"<maxpassageiros>0</maxpassageiros>" +
				"<forma_pgto>Dinheiro|Paypal</forma_pgto>" +
				"<forma_pgto_empresa>Dinheiro|Voucher|Cartao|e-Ticket|Outros</forma_pgto_empresa>" +
				"<bandeiras_ccred>Visa|Mastercard|Amex</bandeiras_ccred>" +
				"<msg_chat_list>Ok|Mensagem longa do dispon\u00EDvel para enviar para o motorista|Digitar mensagem</msg_chat_list>" +
				"<image_splash></image_splash>" +
				"<TemPedidoEmAndamento>0</TemPedidoEmAndamento>" +
				"<QtdePedidosAgendados>3</QtdePedidosAgendados>" +
				"<Msg_client></Msg_client>" +
				"<map_type>native</map_type>" +
				"<geocode_key_here>YOUR_HERE_APP_ID:YOUR_HERE_APP_CODE</geocode_key_here>" +
				"<geocode_key_try_again>YOUR_GOOGLE_API_KEY</geocode_key_try_again>" +
				"<arcondicionado>false</arcondicionado>" +
				"<calcula_valor_corrida>1</calcula_valor_corrida>" +
				"<zoom_default>17</zoom_default>" +
				"<url_menu>https://www.android.com/</url_menu>" +
				"<forcar_informar_cartao>0</forcar_informar_cartao>" +
				"<taxi_especial>Moto-T\u00E1xi</taxi_especial>" +
				"<taxi_especial_msg>confima o t\u00E1xi especial</taxi_especial_msg>" +
				"<paypal_user>cliente_api.mail.example</paypal_user>" +
				"<paypal_pwd>YOUR_PAYPAL_PASSWORD</paypal_pwd>" +
				"<paypal_signature>YOUR_PAYPAL_SIGNATURE</paypal_signature>" +
				"<paypal_show_banner>0</paypal_show_banner>" +
				"<favoritos>[{\"nome\": \"Casa (pr\u00e9-carregado)\", \"logradouro\": \"Rua Exemplo\", \"numero\": \"100\", \"bairro\": \"Centro\", \"cidade\": \"S\u00e3o Paulo\", \"estado\": \"SP\", \"cep\": \"00000-000\", \"latitude\": -23.529895, \"longitude\": -46.663829}]</favoritos>" +
				"<foursquare_client_id>YOUR_FOURSQUARE_CLIENT_ID</foursquare_client_id>" +
				"<foursquare_client_secret>YOUR_FOURSQUARE_CLIENT_SECRET</foursquare_client_secret>" +
				"<call_status_port>8759</call_status_port>" +
				"<login_tab>login</login_tab>" +
				"<fcbk>1</fcbk>" +			
				"<parceiros>[{\"nome\": \"Teste 1\", \"telefone\": \"14-5555-6666\", \"cidade\": \"Mar\u00EDlia\", \"estado\": \"SP\"},{\"nome\": \"Teste 2\", \"telefone\": \"14-6666-5555\", \"cidade\": \"Bauru\", \"estado\": \"SP\"},{\"nome\": \"Teste 3\", \"telefone\": \"??-5555-6666\", \"cidade\": \"Belo Horizonte\", \"estado\": \"MG\"}]</parceiros>" +
				"<desconto>Desconto Especial</desconto>" +				
				"<desconto_default>0</desconto_default>" +				
				"<desconto_msg>Confirma o desconto especial?</desconto_msg>" +
				"<desconto_valor>5%</desconto_valor>" +
				"<car_type>A|B</car_type>" +
				"<driver_language>|Ingl\u00eas|Espanhol</driver_language>" +
				"<radar_ip>203.0.113.10</radar_ip>" +
				"<radar_port>8887</radar_port>" +
				"<radar_timer></radar_timer>" +
				"<promo_code></promo_code>" +
				"<allow_change_address>0</allow_change_address>" +
				"<address_autocomplete>1</address_autocomplete>" +
				"<ask_gender>1</ask_gender>" +
				"<moto_taxi>1</moto_taxi>" +
				"<tarifa_cidade>S\u00e3o Paulo</tarifa_cidade>" +
				"<tarifa_estado>SP</tarifa_estado>" +
				"<tarifa_bandeirada>4.5</tarifa_bandeirada>" +
				"<tarifa_km_b1>2.75</tarifa_km_b1>" +
				"<tarifa_km_b2>3.73</tarifa_km_b2>" +
				"<tarifa_moto_bandeirada>1.0</tarifa_moto_bandeirada>" +
				"<tarifa_moto_km_b1>1.5</tarifa_moto_km_b1>" +
				"<tarifa_moto_km_b2>2.0</tarifa_moto_km_b2>" +
				"<tarifa_fator>1.1</tarifa_fator>" +
				"<tarifa_msg>abc</tarifa_msg>" +
				"<tarifa_bandeira1_inicio>7:00</tarifa_bandeira1_inicio>" +
				"<tarifa_bandeira2_inicio>19:00</tarifa_bandeira2_inicio>" +
				"<tarifa_bandeira1_inicio_sabado></tarifa_bandeira1_inicio_sabado>" +
				"<tarifa_bandeira1_fim_sabado></tarifa_bandeira1_fim_sabado>" +	
				"<share_app>Taxifone\nhttps://play.google.com/store/apps/details?id=br.com.renrabex.taxifonecliente</share_app>" +
				"<fixed_price>0</fixed_price>" +
				"<ride_cost>fixed_with_discount</ride_cost>" +
				"<ride_cost_descr_particular>Desc. Particular</ride_cost_descr_particular>" +
				"<ride_cost_descr_company>Desc. Empresa</ride_cost_descr_company>" +
				"<ride_cost_min>10.0</ride_cost_min>" +
				"<straight_line_factor>1.8</straight_line_factor>" +
				"<level_1_name>N\u00edvel A</level_1_name>" +
				"<level_2_name>N\u00edvel B</level_2_name>" +
				"<level_3_name>N\u00edvel C</level_3_name>" +
				"<level_4_name>N\u00edvel D</level_4_name>" +
				"<level_5_name>N\u00edvel E</level_5_name>" +
				"<points_name>Esta\u00E7\u00F5es</points_name>" +
				"<points>[{ \"name\": \"Ponto 1\", \"lat\": -23.529919, \"lng\": -46.663746 },{ \"name\": \"Ponto 2\", \"lat\": -23.527145, \"lng\": -46.667243 }]</points>" +
				"<points_img>http://imagens.example/img/point_0059.png</points_img>" +
				"<ccard_ride_code>cpf</ccard_ride_code>" +
				"<error></error>" +
				"</response>";
		} else if (method.equals("checkAuth")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

			// Reports a positive status with the password flag and an email whatever parameters
			// were sent.
			response =					
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
				"<response><status>1</status><password_status>1</password_status><email>cliente@mail.example</email></response>";
		} else if (method.equals("setPassword")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

			// Accepts any password change with status 1 and an empty error element.
			response =					
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
				"<response><status>1</status><error></error></response>";
		} else if (method.equals("login")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

			// Action login gets the full account document, whose empresas element holds a nested
			// single-quoted tree going company, level 1, level 2, unit, department and cost
			// centres, plus default ids forming one path through it; for instance
			// unidade_id_default 2 and departamento_id_default 4 point at Departamento 4 under
			// Unidade 2, whose cost centres include the default E.
			response = parameters.get("action").equals("login") 
					? "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"
						+ "<response><status>1</status><pin></pin><name>Cliente Teste</name><email>cliente@mail.example</email><companyid>3</companyid><client_code>3089</client_code><mobile>14900000000</mobile><re>1</re><account_type>corporate</account_type><empresas>[{'nome': 'Empresa 1','id': 1,'extra1': 'Extra 1.1','extra1List': ['val 1', 'val 2'],'extra2': 'Extra 1.2','extra2List': null,'niveis1': [{'id': 1, 'nome': 'N\u00edvel 1 1', 'niveis2': [{'id': 1, 'nome': 'N\u00edvel 2 1', 'unidades': [{'id': 1, 'nome': 'Unidade 1', 'departamentos': [{'id': 1, 'nome': 'Departamento 1', 'centrosDeCusto': ['A', 'B']},{'id': 2, 'nome': 'Departamento 2', 'centrosDeCusto': ['A']}]},{'id': 2, 'nome': 'Unidade 2', 'departamentos': [{'id': 3, 'nome': 'Departamento 3', 'centrosDeCusto': ['C']},{'id': 4, 'nome': 'Departamento 4', 'centrosDeCusto': ['D','E']}]}]}]}]}]</empresas><empresa_id_default>1</empresa_id_default><nivel1_id_default>1</nivel1_id_default><nivel2_id_default>1</nivel2_id_default><unidade_id_default>2</unidade_id_default><departamento_id_default>4</departamento_id_default><centro_custo_default>E</centro_custo_default><paypal_plus_balance></paypal_plus_balance><paypal_plus_remcard></paypal_plus_remcard><error></error></response>"
					: null; 
			
			// Checked after the ternary, so action registry replaces the value set above with a
			// shorter registration answer whose pin is 0.
			if (parameters.get("action").equals("registry")) {
				response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"
					+ "<response><status>1</status><pin>0</pin><error></error><mobile>14900000000</mobile><name>Cliente Teste</name><cpf></cpf><email>cliente@mail.example</email><re></re><companyid></companyid></response>";
			}
		} else if (method.equals("call")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

			// Confirms every ride request with a fixed order code; since call is neither
			// callStatus nor radar, the ride script has already been reset to step 0 above.
			response =					
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
				"<response><status>1</status><error></error><code>2055</code><obs>Acesse a funcao para acompanhar seu pedido. OBRIGADO!</obs></response>"; 
		} else if (method.equals("callStatus")) {
			// Script keyed by the step counter: steps 0 and 1 give ABERTA, 2 gives ENCAMINHADA, 3
			// returns to ABERTA, 4 and 5 give ENCAMINHADA, 6 to 8 give INICIADA, and 9 onwards
			// gives AVALIAR, so ten polls after a call walk the whole ride.
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

			// Pedido aberto
			if (callStatusConsecutiveCalls == 0 || callStatusConsecutiveCalls == 1) {
				// Open order: no vehicle yet, so taxi position, prefix, model and phone are empty
				// while the passenger and destination coordinates are filled.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
								"<response>" +
								"<status>1</status>" +
								"<lat_taxi></lat_taxi><lng_taxi></lng_taxi>" +
								"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
								"<prefix></prefix>" +
								"<model></model>" +
								"<phone></phone>" +
								"<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
								"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
								"<coop>Pedido: 0856 - Servidor Taxifone</coop>" +
								"<obs>Localizando veículo...</obs>" +
								"<code>804</code>" +
								"<Msg_client></Msg_client>" +
								"<ride_status>ABERTA</ride_status>" +
								"<title>Teste 1</title>" +
								"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
								"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
								"</response>";
				
			// Pedido encaminhado				
			} else if (callStatusConsecutiveCalls == 2) {
				// First dispatch: a vehicle position and driver details appear, and this is the
				// only step carrying gross, discount and total prices, where 150.00 minus 25.00
				// gives the 125.00 total.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
						"<response>" +
						"<status>1</status>" +
						"<lat_taxi>-23.537243</lat_taxi><lng_taxi>-46.645469</lng_taxi>" +
						"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
						"<prefix>7702</prefix>" +
						"<model>teste</model>" +
						"<phone_motorista>abc</phone_motorista>" +
						"<nome_motorista>Fulano de Tal</nome_motorista>" +
						"<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
						"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
						"<coop>Pedido: 0804 - OS: 260099 - Cooperativa Modelo - (11)4000-0000</coop>" +
						"<obs></obs>" +
						"<code>804</code>" +
						"<Msg_client></Msg_client>" +
						"<ride_status>ENCAMINHADA</ride_status>" +
						"<title>Teste 2</title>" +
						"<label_status>Teste 1</label_status>" + 
						"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
						"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
						"<price_gross>150.00</price_gross>" +
						"<price_discount>25.00</price_discount>" +
						"<price_total>125.00</price_total>" +
						"</response>";

				// Pedido aberto				
			} else if (callStatusConsecutiveCalls == 3) {
				// Back to ABERTA after a dispatch with the driver name and phone emptied again,
				// exercising the move from ENCAMINHADA back to an open order.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
						"<response>" +
						"<status>1</status>" +
						"<lat_taxi></lat_taxi><lng_taxi>-</lng_taxi>" +
						"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
						"<prefix></prefix>" +
						"<model></model>" +
						"<phone_motorista></phone_motorista>" +
						"<nome_motorista></nome_motorista>" +
						"<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
						"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
						"<coop>Pedido: 0804 - OS: 260099 - Cooperativa Modelo - (11)4000-0000</coop>" +
						"<obs></obs>" +
						"<code>804</code>" +
						"<Msg_client></Msg_client>" +
						"<ride_status>ABERTA</ride_status>" +
						"<title>Teste 3</title>" +
						"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
						"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
						"</response>";

				// Pedido encaminhado - 2a. vez			
			} else if (callStatusConsecutiveCalls == 4) {
				// Second dispatch with a different vehicle prefix than step 2; the taxi position
				// lies between the step 2 point and the passenger.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
						"<response>" +
						"<status>1</status>" +
						"<lat_taxi>-23.532513</lat_taxi><lng_taxi>-46.655152</lng_taxi>" +
						"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
						"<prefix>7701</prefix>" +
						"<model>teste</model>" +
						"<phone_motorista>abc</phone_motorista>" +
						"<nome_motorista>Fulano de Tal</nome_motorista>" +
						"<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
						"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
						"<coop>Pedido: 0804 - OS: 260099 - Cooperativa Modelo - (11)4000-0000</coop>" +
						"<obs></obs>" +
						"<code>804</code>" +
						"<Msg_client></Msg_client>" +
						"<ride_status>ENCAMINHADA</ride_status>" +
						"<title>Teste 3</title>" +
						"<label_status>Teste 2</label_status>" + 
						"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
						"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
						"</response>";

				// Pedido encaminhado	- 3a. vez		
			} else if (callStatusConsecutiveCalls == 5) {
				// Same vehicle as step 4, now placed a few metres from the passenger coordinates,
				// just before the trip starts.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
						"<response>" +
						"<status>1</status>" +
						"<lat_taxi>-23.529867</lat_taxi><lng_taxi>-46.663775</lng_taxi>" +
						"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
						"<prefix>7701</prefix>" +
						"<model>teste</model>" +
						"<phone_motorista>abc</phone_motorista>" +
						"<nome_motorista>Fulano de Tal</nome_motorista>" +
						"<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
						"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
						"<coop>Pedido: 0804 - OS: 260099 - Cooperativa Modelo - (11)4000-0000</coop>" +
						"<obs></obs>" +
						"<code>804</code>" +
						"<Msg_client></Msg_client>" +
						"<ride_status>ENCAMINHADA</ride_status>" +
						"<title>Teste 3</title>" +
						"<label_status>Teste 3</label_status>" + 
						"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
						"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
						"</response>";
				
			// Pedido em andamento				
			} else if (callStatusConsecutiveCalls == 6) {
				// Trip started: ride_status INICIADA with the taxi just off the pickup point;
				// steps 7 and 8 reuse this layout with only the taxi position and label_status
				// changing.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
						"<response>" +
						"<status>1</status>" +
						"<lat_taxi>-23.528858</lat_taxi><lng_taxi>-46.662627</lng_taxi>" +
						"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
						"<prefix>7702</prefix>" +
						"<model>teste</model>" +
						"<phone_motorista>14-90000-0000</phone_motorista>" +
						"<nome_motorista>Fulano de Tal</nome_motorista>" +
						"<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
						"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
						"<coop>Pedido: 0804 - OS: 260099 - Cooperativa Modelo - (11)4000-0000</coop>" +
						"<obs></obs>" +
						"<code>804</code>" +
						"<Msg_client></Msg_client>" +
						"<ride_status>INICIADA</ride_status>" +
						"<label_status>Teste 4</label_status>" + 
						"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
						"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
						"</response>";

				// Pedido em andamento (2a. vez)			
			} else if (callStatusConsecutiveCalls == 7) {
				// Second trip poll: the taxi latitude has moved south from the pickup towards the
				// destination latitude.
				response =					
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
					"<response>" +
					"<status>1</status>" +
					"<lat_taxi>-23.603457</lat_taxi><lng_taxi>-46.651138</lng_taxi>" +
					"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
					"<prefix>7702</prefix>" +
					"<model>teste</model>" +
					"<phone_motorista>14-90000-0000</phone_motorista>" +
					"<nome_motorista>Fulano de Tal</nome_motorista>" +
					"<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
					"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
					"<coop>Pedido: 0804 - OS: 260099 - Cooperativa Modelo - (11)4000-0000</coop>" +
					"<obs></obs>" +
					"<code>804</code>" +
					"<Msg_client></Msg_client>" +
					"<ride_status>INICIADA</ride_status>" +
					"<label_status>Teste 5</label_status>" + 
					"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
					"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
					"</response>";

				// Pedido em andamento (3a. vez)			
			} else if (callStatusConsecutiveCalls == 8) {
				// Third trip poll, the taxi nearer still to the destination; the next poll leaves
				// this ladder for the final branch.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
						"<response>" +
						"<status>1</status>" +
						"<lat_taxi>-23.685856</lat_taxi><lng_taxi>-46.607879</lng_taxi>" +
						"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
						"<prefix>7702</prefix>" +
						"<model>teste</model>" +
						"<phone_motorista>14-90000-0000</phone_motorista>" +
						"<nome_motorista>Fulano de Tal</nome_motorista>" +
						"<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
						"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
						"<coop>Pedido: 0804 - OS: 260099 - Cooperativa Modelo - (11)4000-0000</coop>" +
						"<obs></obs>" +
						"<code>804</code>" +
						"<Msg_client></Msg_client>" +
						"<ride_status>INICIADA</ride_status>" +
						"<label_status>Teste 6</label_status>" + 
						"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
						"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
						"</response>";

				// A partir da 4a. vez, retornar avaliar a corrida			
			} else {
				// Reached at step 9 and every step after, so polling can continue and keeps
				// returning AVALIAR with the taxi placed exactly on the destination coordinates; a
				// negative counter would land here too, since only 0 to 8 have branches of their
				// own.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
						"<response>" +
						"<status>1</status>" +
						"<lat_taxi>-23.746518</lat_taxi><lng_taxi>-46.577719</lng_taxi>" +
						"<lat_passenger>-23.529872</lat_passenger><lng_passenger>-46.663857</lng_passenger>" +
						"<prefix>7702</prefix>" +
						"<model>teste</model>" +
						"<phone_motorista>14-90000-0000</phone_motorista>" +
						"<nome_motorista>Fulano de Tal</nome_motorista>" +
						"<phone_cooperativa>11-5555-6666</phone_cooperativa>" +
						"<nome_cooperativa>Cooperativa Modelo</nome_cooperativa>" +
						"<coop>Pedido: 0804 - OS: 260099 - Cooperativa Modelo - (11)4000-0000</coop>" +
						"<obs></obs>" +
						"<code>804</code>" +
						"<Msg_client></Msg_client>" +
						"<ride_status>AVALIAR</ride_status>" +
						"<destination>R. Exemplo, 200 - Bairro Modelo, S\u00E3o Bernardo do Campo - SP</destination>" +
						"<lat_destination>-23.746518</lat_destination><lng_destination>-46.577719</lng_destination>" +
						"</response>";
			}
			
			// Advanced after the response is chosen, so the step shown equals the number of
			// earlier consecutive polls; the first poll after a reset reads 0.
			callStatusConsecutiveCalls++;
		} else if (method.equals("history")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));


			// Ride list under agenda, one taxi element per ride with status, code, a twelve digit
			// date string and address fields; the list is the same on every call.
			response = 				
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> " + 
					" <response><agenda>" +
					  "<taxi><status>CANCELADA</status><code>153595</code><date>201510151625</date><date_scheduled></date_scheduled><address>RUA MODELO, 10</address><district>JARDIM EXEMPLO</district><city>MARILIA</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>136329</code><date>201510061534</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>CENTRO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>136288</code><date>201510061519</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>CENTRO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>136199</code><date>201510061438</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>CENTRO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>136196</code><date>201510061438</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>CENTRO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>134632</code><date>201510051857</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>CENTRO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>134575</code><date>201510051819</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>CENTRO</district><city>SAO PAULO</city><state>SP</state></taxi>" +
					"</agenda></response>";
			
		} else if (method.equals("status")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

			// Details of a single ride; the answer is the same whatever ride the parameters ask
			// for.
			response =				
				"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
				"  <response><status>CANCELADA</status><taxi_id>7702</taxi_id><model>AAA-1234 / SPIN/BRANCA</model><obs>2015 /</obs><code>7153595</code><date>201510151625</date><date_scheduled></date_scheduled><address>RUA MODELO, 10</address><district>JARDIM EXEMPLO</district><city>MARILIA</city><state>SP</state><destination>teste</destination><price></price><discount>30%</discount></response>";
		} else if (method.equals("getpaypalplustoken")) {
			// Only logs, so the response stays the default document set at the top, with an empty
			// token element.
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));
		} else if (method.equals("currentStatus")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

			// Reports no ride in progress and none scheduled, unlike the scheduled count of 3 in
			// the config answer.
			response =				
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
					" <response><status>1</status><TemPedidoEmAndamento>0</TemPedidoEmAndamento><QtdePedidosAgendados>0</QtdePedidosAgendados><Msg_client></Msg_client><error></error></response>";			
		} else if (method.equals("changeDestination")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

			// Accepts any destination change with a success message.
			response =				
					"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
					" <response><status>1</status><error></error><msg>Destino alterado com sucesso!</msg></response>";			
		} else if (method.equals("originNonStandard")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

				// Discount and ride-cost texts answered for this method, a subset of the fields
				// that the config answer also carries.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
								"<response><status>1</status><error></error><msg></msg><desconto>Desconto Especial</desconto><desconto_msg>desconto_msg?</desconto_msg><desconto_valor>R$1.00</desconto_valor><fixed_price>0</fixed_price><ride_cost_descr_particular>Mensagem particular</ride_cost_descr_particular><ride_cost_descr_company>Mensagem empresa</ride_cost_descr_company></response>";
		} else if (method.equals("serversByLocation")) {
			Log.d(LogUtil.getTag(getClass()), "requisi\u00e7\u00e3o fake: " + method + "?" + toQueryString(parameters));

				// Server and port lists as comma separated values, each with two entries.
				response =					
						"<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" + 
						"<response><status>1</status><servers>a,b</servers><ports>a,b</ports></response>";
			
		} else {
			// Any method without a fake branch, radar included, is sent to the network through the
			// parent after the counter resets above have run.
			response = super.tryToRequestUrlUpToMaxAttempts(url, method, parameters);
		}

		// Single logging point for both the fake and the fall-through paths, run after whichever
		// branch was taken.
		Log.d(LogUtil.getTag(getClass()), "resposta: " + response);
		
		return response;
	}
}
