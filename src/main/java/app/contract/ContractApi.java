package app.contract;

import com.obbevel.mygold.withdraw.GongmaoInfoModel;

import m.b_2;
import m.q.f_2;

/**
 * Declares a single parameterless call that fetches the contract list.
 */
public interface ContractApi {

    @f_2("/gongmao/contract/getList")
    b_2<GongmaoInfoModel> fetchContractList();
}
